/*
 * Hosts a stack of child activities inside one ActivityGroup window. push starts a child under a
 * token and shows its window. pop destroys the top child and restarts the one beneath it so that
 * it shows again. A child that finishes itself is routed to pop, and popAll unwinds to the root.
 * Subclasses must call super.onCreate before pushing and must supply navigation through hasNext,
 * next and previous.
 */
package com.zennovik.common;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Window;

import com.zennovik.common.model.ContentVO;

import java.util.Stack;

public abstract class ActivityStack extends ActivityGroup {
	
	/**
	 * Tokens of started children, in start order; the top token is the child currently on screen.
	 */
	private Stack<String> stack;
	public Cursor cursor;
	public int position;
	public ContentVO contentVO;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// creating the stack here allows subclasses to push activities right after calling super
		if (stack == null) {
	        stack = new Stack<String>();
        }
		
	}

	public void finishFromChild (Activity activity) {
		pop();
	}

	/**
	 * The token is recorded only when startActivity returned a window, so the stack holds only
	 * children that are showing or were shown.
	 */
	public void push(String token, Intent intent) {
		Window w = getLocalActivityManager().startActivity(token,
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		if (w != null) {
			stack.push(token);
			setContentView(w.getDecorView());
		}
	}

	public void popAll() {
		while(stack.size()>1){
			pop();
		}
	}
	
	/**
	 * With one token left, this also finishes the group before destroying the root. On an empty
	 * stack, stack.pop throws EmptyStackException.
	 */
	public void pop () {
		if (stack.size() == 1) {
			finish();
		}
		
		LocalActivityManager manager = getLocalActivityManager();
		manager.destroyActivity(stack.pop(), true);
		if (stack.size() > 0) {
			// The child underneath is restarted with its own stored intent, and its decor view
			// replaces the destroyed child's view.
			Intent lastIntent = manager.getActivity(stack.peek()).getIntent();
			Window newWindow = manager.startActivity(stack.peek(),lastIntent);
			setContentView(newWindow.getDecorView());
		}
	}
	
	public abstract boolean hasNext();
	public abstract void next();
	public abstract void previous();
	
}
