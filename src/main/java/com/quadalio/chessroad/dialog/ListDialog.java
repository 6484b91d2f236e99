/*
 * Shows a title-less dialog holding a list of strings and reports the tapped row's position to an
 * optional ChooseListener before dismissing. The cancel button closes it through cancel() without
 * reporting a choice. Callers fill the rows with setList and may show a title with setTitle.
 */
package com.quadalio.chessroad.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.quadalio.chessroad.adapter.IconTextListAdapter;
import com.quadalio.chessroad.layout.ListDialogLayout;

import java.util.List;

/**
 * 列表对话框
 */
public class ListDialog extends Dialog {
	public interface ChooseListener {
		void onSelected(int which);
	}
	private ListDialogLayout layout;
	
	private ChooseListener chooseListener;
	
	public ListDialog(Context context) 
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		layout = new ListDialogLayout(context);
		setContentView(layout);
		
		layout.getListView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int which, long id) 
					{
						// The listener is read at click time, so setChooseListener may be called
						// after construction; with none set, a tap only dismisses the dialog.
						if (chooseListener != null)
							chooseListener.onSelected(which);
						dismiss();
					}
				});
		layout.getCancel().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cancel();
					}
				});
	}
	
	public void setList(List<String> list)
	{
		// Each call builds a new adapter, replacing any list set earlier.
		IconTextListAdapter adapter = new IconTextListAdapter(
				getContext(), list);
		layout.getListView().setAdapter(adapter);
	}
	
	public void setTitle(String title)
	{
		// The title is made visible only here, so without a setTitle call it keeps the visibility
		// the layout gives it.
		layout.getTitle().setVisibility(View.VISIBLE);
		layout.getTitle().setText(title);
	}
	
	public void setChooseListener(ChooseListener chooseListener) {
		this.chooseListener = chooseListener;
	}
}
