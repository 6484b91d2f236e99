/*
 * Turns a PGN byte stream into an in-memory library of game records. A PGNReader splits the stream
 * into tokens, and the valid ones are kept in one list. That list is cut into one PGNManual per
 * game at each Result token. Only after every game has its tokens is each one loaded into a board
 * and move tree. The name and info of the library come from its only game when it holds exactly
 * one.
 */
package com.quadalio.chessroad.manual.parse.pgn;

import com.quadalio.chessroad.manual.parse.face.Library;
import com.quadalio.chessroad.manual.parse.face.Manual;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

    /**
     * pgn库，这个类不与文件相关，是pgn其本身的概念，
     * 可以是pgn格式文件、也可以是pgn格式流
     */
	public class PGNFile implements Library, Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Set only by the File constructor, so it stays null for stream-built libraries.
     */
    private String fileName;
    private List<Manual> manuals = new ArrayList<Manual>();

    /**
     * I/O failures are rethrown unchecked, so a failed stream never yields a partly built object.
     */
    public PGNFile(InputStream stream) {
        try {
            loadFromStream(stream);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Like the stream constructor, any failure is rethrown unchecked, so a file that fails to
     * read or parse never yields a partly loaded library.
     */
    public PGNFile(File file) {
        fileName = file.getName();
        InputStream stream = null;
        try {
            stream = new BufferedInputStream(new FileInputStream(file));
            loadFromStream(stream);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
        	if (stream != null) {
        		try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}        		
        	}
        }
    }

    /**
     * Reads tokens until the reader returns null at end of stream and drops tokens that report
     * themselves invalid before splitting them into games.
     */
    private void loadFromStream(InputStream stream) throws IOException {
        PGNReader reader = new PGNReader(stream);
        List<PGNToken> tokens = new ArrayList<PGNToken>();
        PGNToken token = reader.readToken();
        while (token != null) {
            if (token.isValid()) {
                tokens.add(token);
            }
            token = reader.readToken();
        }
        loadManuals(tokens);
    }

    /**
     * A Result token closes the current game, and a new game starts only if tokens follow it. So
     * [Label, Step, Result, Label, Step, Result] gives two games and no empty third, while tokens
     * after the last Result form one more game that has no result. An empty list adds no game at
     * all.
     */
    private void loadManuals(List<PGNToken> tokens) {
        if (tokens.isEmpty()) {
            return;
        }
        int tokenCount = tokens.size();
        PGNManual manual = new PGNManual();
        addManual(manual);
        for (int i=0; i<tokenCount; i++) {
            PGNToken token = tokens.get(i);
            manual.addToken(token);
            if (token.getType() == PGNToken.Type.Result && i < tokenCount-1) {
                manual = new PGNManual();
                addManual(manual);
            }
        }
        // Loading waits until every game has all its tokens, because load builds the tree from the
        // whole token list.
        for (Manual m : manuals) {
            manual = (PGNManual)m;
            manual.load();
        }
    }

    @Override
    public String getName() {
    	// With no games or several games, the name falls back to fileName, which may be null; a
    	// single game lends its Event title.
    	if (manualCount() < 1)
    		return fileName;
    	else if (manualCount() < 2)
    		return getManual(0).getTitle();
        return fileName;
    }

    //如果只有一个棋谱，显示信息，否则将返回空字符串
    @Override
    public String getInfo() {
    	if (manualCount() < 1)
    		return "";
    	else if (manualCount() < 2)
    		return getManual(0).getInfo();
        return "";
    }

    @Override
    public void addManual(Manual manual) {
        manuals.add(manual);
    }

    @Override
    public Manual getManual(int index) {
        return manuals.get(index);
    }

    @Override
    public int manualCount() {
        return manuals.size();
    }

}
