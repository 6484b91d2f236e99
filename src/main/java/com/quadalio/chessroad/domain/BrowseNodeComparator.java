/*
 * Orders file-browser entries: the parent-folder entry comes first, then names ending in ".zip"
 * before all other names, then directories before files, and finally by name.
 */
package com.quadalio.chessroad.domain;

import com.quadalio.chessroad.activity.browser.FileBrowser;
import com.quadalio.chessroad.manual.BrowseNode;

import java.util.Comparator;

public class BrowseNodeComparator implements Comparator<BrowseNode> 
{
	public BrowseNodeComparator() { /* Do nothing */ }
	
	@Override
    public int compare(BrowseNode lhs, BrowseNode rhs) 
	{
		int res;

        String lhsName = lhs.getName();
        String rhsName = rhs.getName();
        
        // 若为[上级目录]，始终排在最前面
        if (lhsName.equals(FileBrowser.UP_FOLDER))
            res = -1;
        
        else if (rhsName.equals(FileBrowser.UP_FOLDER))
        	res = 1;
        
        // 若为zip文件，则排在普通文件之前
        else 
        {
            boolean lhsIsZip = lhsName.endsWith(".zip");
            boolean rhsIsZip = rhsName.endsWith(".zip");
            // The zip test comes before the directory test, so a folder named "a.zip" sorts with
            // the zip files.
            if (lhsIsZip != rhsIsZip)
            	res = lhsIsZip ? -1 : 1;
            
            else 
            {
            	// 若一个为文件夹，另一个为文件，文件夹排在最前面
                boolean lhsIsDir = lhs.isDirectory();
                boolean rhsIsDir = rhs.isDirectory();
                // When both are directories or both are files, names are compared with
                // String.compareTo, which is case-sensitive, so "Z.txt" sorts before "a.txt".
                if (lhsIsDir != rhsIsDir)
                	res = lhsIsDir ? -1 : 1;
                
                else 
                	// 若它们的目录属性相同，按照文件名排序
                	res = lhsName.compareTo(rhsName);
            }
        }
		
		return res;
    }

}
