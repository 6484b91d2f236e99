/*
 * Tracks the game in play as the current Phase plus two parallel stacks: the phase before each
 * applied step, and the steps themselves. applyStep pushes onto both stacks together and popup
 * pops both together. Loading a FEN clears both stacks, so undo never reaches back past a reset.
 */
package com.quadalio.chessroad.domain;

import java.util.LinkedList;

/**
 * 正在进行的对局：当前局面，以及可以撤回的走子
 */
public class GameContext {
	private Phase phase;
	private LinkedList<Phase> prevPhases = new LinkedList<Phase>();
	private LinkedList<Step> steps = new LinkedList<Step>();
	
	public GameContext() {
		reset();
	}
	
	public Phase currentPhase() {
		return phase;
	}
	
	public void reset() {
		fromFen(CChessKnowledge.INIT_BOARD_FEN);
	}
	
	public void fromFen(String fen) {
		Phase newPhase = new Phase();
		newPhase.fromFen(fen);
		phase = newPhase;
		prevPhases.clear();
		steps.clear();
	}
	
	public void applyStep(Step step) {
		// The copy constructor hands the move to the other side, so applying a step also passes
		// the turn.
		Phase next = new Phase(phase);
		ChessId[] posArray = next.getPosArray();
		// Whether the step captures is judged on the target square before the moving piece
		// overwrites it.
		step.setCaptured(posArray[step.to].notEmpty());
		posArray[step.to] = posArray[step.from];
		posArray[step.from] = ChessId.Empty;
		prevPhases.add(phase);
		steps.add(step);
		phase = next;
	}
	
	//撤回最后一步
	public void popup() {
		// With no step applied, LinkedList.removeLast throws NoSuchElementException; prevStep
		// behaves the same through getLast.
		phase = prevPhases.removeLast();
		steps.removeLast();
	}
	
	public Step prevStep() {
		return steps.getLast();
	}
	
	public String getPositionCommand() {
		// Builds the line that tells the engine the current position: "position fen " followed by
		// the FEN of the current phase.
		return "position fen " + phase.toFen();
	}
}
