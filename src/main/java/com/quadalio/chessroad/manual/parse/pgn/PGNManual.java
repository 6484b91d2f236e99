/*
 * Holds the tokens of one game and, on load, replays them into a label map and a tree of PGNStep
 * nodes. A PGNPhase tracks the board while replaying, so the order of tokens matters. A FEN label
 * resets the board and must come before the moves, while Index tokens set the move number of the
 * Step tokens that follow. Each Variant is attached beside the latest move, using a board copy
 * taken before that move.
 */
package com.quadalio.chessroad.manual.parse.pgn;

import com.quadalio.chessroad.manual.parse.face.Manual;
import com.quadalio.chessroad.manual.parse.tree.ChessTree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PGNManual implements Manual {

    private List<PGNToken> tokens = new ArrayList<>();
    /**
     * Pre-filled with empty values so getTitle, getRedPlayer and getBlackPlayer return "" rather
     * than null when the game has no such label.
     */
    private Map<String,String> labels = new HashMap<String, String>();
    private PGNPhase phase = new PGNPhase();
    /**
     * Null until load runs; it is a placeholder step with index 0 whose children are the first
     * moves.
     */
    private PGNStep root;

    public PGNManual() {
        labels.put("Event", "");
        labels.put("Red", "");
        labels.put("Black", "");
    }
    
    public void addToken(PGNToken token) {
        tokens.add(token);
    }

    /**
     * Each call builds a fresh root, so only the last load is kept, although labels and phase are
     * not reset between calls.
     */
    public void load() {
        int index = 0;
        PGNStep currentStep = new PGNStep(0);
        root = currentStep;
        for (PGNToken token : tokens) {
            PGNToken.Type type = token.getType();
            String content = token.getContent();
            if (type == PGNToken.Type.Label) {
                // Splits at the first whitespace only, so Event "Club Cup" gives the name Event
                // and the value "Club Cup" with its quotes still on; putLabel strips them.
                String[] parts = content.split("\\s", 2);
                if (parts.length == 2) {
                    putLabel(parts[0], parts[1]);
                }
            } else if (type == PGNToken.Type.Index) {
            	// "12." becomes 12. A token such as "1..." keeps two dots after one is stripped
            	// and makes parseInt throw NumberFormatException.
            	if (content.endsWith(".")) 
            		content = content.substring(0, content.length() - 1);
            	index = Integer.parseInt(content);
			} else if (type == PGNToken.Type.Step) {
                // setStep reads the move against the board as it stands before the move, then
                // applyStep moves the piece so the next step sees the new position.
                PGNStep step = new PGNStep(index);
                currentStep.addChild(step);
                currentStep = step;
                currentStep.setStep(phase, content);
                phase.applyStep(currentStep);
            } else if (type == PGNToken.Type.Comment) {
                // Comments go to the most recent step, so a comment before any move lands on root
                // and is what getComment returns.
                currentStep.setComment(content);
            } else if (type == PGNToken.Type.Variant) {
                // The variant is an alternative to the current move, so it hangs off that move's
                // parent and is read against the board as it was before the move.
                currentStep.getParent().addVariant(phase.prevCopy(), content);
            } else if (type == PGNToken.Type.Result) {
                putLabel("Result", content);
            }
        }
    }

    private void putLabel(String name, String value) {
        // Removes at most one quote at each end; unquoted values are stored unchanged.
        if (value.startsWith("\"")) {
            value = value.substring(1);
        }
        if (value.endsWith("\"")) {
            value = value.substring(0, value.length()-1);
        }
        labels.put(name, value);
        // The FEN label replaces the whole board, including the original board returned by
        // getBoard.
        if (name.equalsIgnoreCase("FEN")) {
            phase.fromFen(value);
        } else if (name.equalsIgnoreCase("Format")) {
            phase.setFormat(value);
        }
    }

    @Override
    public String getBlackPlayer() {
        return labels.get("Black");
    }

    @Override
    public byte[] getBoard() {
        return phase.getOrgBoardClone();
    }

    @Override
    public String getInfo() {
        // Lines are listed in HashMap order, not the order of the labels in the file.
        StringBuffer sb = new StringBuffer();
        Set<String> names = labels.keySet();
        for (String name : names) {
            String value = labels.get(name);
            sb.append(name).append(": ");
            sb.append(value).append("\n");
        }
        return sb.toString();
    }

    @Override
    public String getRedPlayer() {
        return labels.get("Red");
    }

    @Override
    public String getTitle() {
        return labels.get("Event");
    }

	@Override
	public ChessTree getTree() {
		// Builds a new ChessTree from root on every call.
		ChessTree tree = new ChessTree();
		tree.load(root);
		return tree;
	}

	@Override
	public String getComment() {
		return root == null ? "" : root.getComment();
	}
}
