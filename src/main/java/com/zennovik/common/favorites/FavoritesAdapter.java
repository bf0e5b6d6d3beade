/*
 * ArrayAdapter whose rows come from ContentDAO.getFavorites rather than from the array passed to
 * its base. getCount, getView and listContents each query the DAO again, so notifyDataSetChanged
 * is enough to show changed favorites. Rows reuse content_row views through a ViewHolder kept in
 * each view's tag, with content bound to the title view and category to the subtitle view.
 */
package com.zennovik.common.favorites;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galnovik.common.R;
import com.zennovik.common.model.ContentDAO;
import com.zennovik.common.model.ContentVO;

import java.util.List;

public class FavoritesAdapter extends ArrayAdapter<ContentVO>  {

	private Activity activity;
	/**
	 * Static, so all instances share one inflater, replaced by each constructor call.
	 */
	private static LayoutInflater inflater=null;
	 ContentDAO dao;
	   public FavoritesAdapter(Activity a,int textViewResourceId, ContentDAO d) {
		   
	        // The base class receives the favorites list, but the count and rows below read from
	        // dao directly.
	        super(a, textViewResourceId, d.getFavorites());

	        
	        dao = d;
	        try{
	            activity = a;
	            inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	        }catch(Exception e){
	      
	        }
	    }
	    public int getCount() {
	        return dao.getFavorites().size();
	    }
	      
	    public long getItemId(int position) {
	        // The row id is just its position.
	        return position;
	    }
	      
	    
	    
	    /********* Create a holder Class to contain inflated xml file elements *********/
	    public static class ViewHolder{

	        public TextView contentText;
	        public TextView categoryText;
	      

	    }

	    public View getView(int position, View view, ViewGroup parent) {
	        ViewHolder holder = null;

	        
	        try{
	            // A null view means no recycled row: inflate one and cache its text views in the
	            // tag; a recycled row reuses the cached holder and skips findViewById.
	            if(view==null){
	                /****** Inflate content_row.xml file for each row ******/
	                view = inflater.inflate(R.layout.content_row, null);

	                /****** View Holder Object to contain content_row.xml file elements ******/
	                holder = new ViewHolder();
	                holder.contentText = (TextView) view.findViewById(R.id.title);
	                holder.categoryText = (TextView) view.findViewById(R.id.subtitle);
	                

	                /************  Set holder with LayoutInflater ************/
	                view.setTag( holder );
	            }
	            else 
	                holder=(ViewHolder)view.getTag();

	            // Both fields come from the same position in the DAO's list, so each row's content
	            // and category match.
	            holder.contentText.setText(dao.getFavorites().get(position).content);
	            holder.categoryText.setText(dao.getFavorites().get(position).category);
	             
	        }catch(Exception e){}
	        return view;
	    }

		
	public List<ContentVO> listContents() {
		return dao.getFavorites();
	}
}
