/*
 * Feeds a list of BrowseNode entries to an Android list view, one row per node built from the
 * icon_text_line layout, with the node's name next to an icon that getIcon picks. getView reuses
 * the row the list view passes back when there is one and inflates a new one otherwise. Either way
 * it sets both the image and the text again, so no content from an earlier position is left
 * behind. The adapter keeps a reference to the caller's list, so getCount and getItem always read
 * that same list.
 */
package com.quadalio.chessroad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalio.chessroad.R;
import com.quadalio.chessroad.activity.browser.FileBrowser;
import com.quadalio.chessroad.domain.Config;
import com.quadalio.chessroad.manual.BrowseNode;
import com.quadalio.chessroad.manual.ZipManuals;

import java.util.List;

/**
 * 文件浏览器的列表适配器：每个节点一行，图标表示其类型
 */
public class BrowseNodesAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<BrowseNode> nodes;

	public BrowseNodesAdapter(Context context, List<BrowseNode> nodes) {
		this.inflater = LayoutInflater.from(context);
		this.nodes = nodes;
	}

	@Override
	public int getCount() {
		return nodes.size();
	}

	@Override
	public Object getItem(int position) {
		return nodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes whenever entries before it are
		// added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.icon_text_line, parent, false);
		}

		BrowseNode node = nodes.get(position);
		ImageView image = (ImageView) view.findViewById(R.id.image);
		TextView text = (TextView) view.findViewById(R.id.text);
		image.setImageResource(getIcon(node));
		text.setText(node.getName());

		return view;
	}

	// 按节点类型选择图标
	private int getIcon(BrowseNode node) {
		// Every check below sees the lowercased name, and their order decides ties. The up entry
		// comes first, and a directory is never tested for an extension, so a folder named
		// games.pgn still gets the folder icon.
		String name = node.getName().toLowerCase();
		if (name.equals(FileBrowser.UP_FOLDER)) {
			return R.drawable.ic_back;
		} else if (node.isDirectory()) {
			return R.drawable.ic_folder;
		} else if (ZipManuals.isZip(name)) {
			return R.drawable.ic_zip;
		} else if (name.endsWith(Config.PGN_EXT_NAME)) {
			return R.drawable.ic_pgn;
		} else if (name.endsWith(Config.CBL_EXT_NAME)) {
			return R.drawable.ic_cbl;
		} else if (name.endsWith(Config.XQF_EXT_NAME)) {
			return R.drawable.ic_xqf;
		} else if (name.endsWith(Config.CHE_EXT_NAME)) {
			return R.drawable.ic_che;
		} else if (name.endsWith(Config.FEN_EXT_NAME)) {
			return R.drawable.ic_fen;
		}
		// Any node that none of the checks match, such as a file with no extension, gets the
		// generic icon.
		return R.drawable.ic_other;
	}
}
