/*
 * Defines the fourteen xiangqi pieces plus an empty marker, each with a one-letter abbreviation
 * and a resource index. Uppercase letters are Red and lowercase are Black. The type tests and
 * getSide are all derived from the abbreviation.
 */
package com.quadalio.chessroad.domain;

/**
 * 棋子ID定义
 */
public enum ChessId {
	/**
	 * Empty shares resIndex 0 with RedRook, so the index alone cannot tell them apart; test
	 * isEmpty first.
	 */
	Empty(0, ' '), 
	RedRook(0, 'R'), RedKnight(1, 'N'),
	RedBishop(2, 'B'), RedAdvisor(3, 'A'),
	RedKing(4, 'K'), RedCanon(5, 'C'),
	RedPawn(6, 'P'), 
	
	BlackRook(7, 'r'), BlackKnight(8, 'n'),
	BlackBishop(9, 'b'), BlackAdvisor(10, 'a'),
	BlackKing(11, 'k'), BlackCanon(12, 'c'),
	BlackPawn(13, 'p');
	
	private int resIndex;
	private char abbreviation;
	
	private ChessId(int resIndex, char abbreviation)
	{
		this.resIndex = resIndex;
		this.abbreviation = abbreviation;
	}
	
	/**
	 * Does a linear search over values(); an unknown character yields Empty, the same result as '
	 * '.
	 */
	public static ChessId find(char abbreviation) 
	{
		for (ChessId chessId : values())
		{
			if (chessId.getAbbreviation() == abbreviation)
				return chessId;
		}
		return Empty;
	}
	
	/**
	 * Two empty squares count as the same side, since both report Unknown.
	 */
	public static boolean sameSide(ChessId self, ChessId another) 
	{
		return self.getSide() == another.getSide();
	}
	
	public boolean isEmpty()
	{
		return this == Empty;
	}
	
	public boolean notEmpty()
	{
		return this != Empty;
	}
	
	public boolean isKing()
	{
		return abbreviation == 'K' || abbreviation == 'k';
	}
	
	public boolean isPawn() 
	{
		return abbreviation == 'P' || abbreviation == 'p';
	}
	
	public boolean isRook() 
	{
		return abbreviation == 'R' || abbreviation == 'r';
	}
	
	public boolean isKnight() 
	{
		return abbreviation == 'N' || abbreviation == 'n';
	}
	
	public boolean isAdvisor() 
	{
		return abbreviation == 'A' || abbreviation == 'a';
	}
	
	public boolean isBishop() 
	{
		return abbreviation == 'B' || abbreviation == 'b';
	}
	
	public boolean isCanon() 
	{
		return abbreviation == 'C' || abbreviation == 'c';
	}
	
	public int getResIndex() 
	{
		return resIndex;
	}
	
	public char getAbbreviation() 
	{
		return abbreviation;
	}
	
	public Side getSide() 
	{
		Side res;
		// Any character other than a space that lies outside 'A' to 'Z' is Black; for example, 'p'
		// gives Black.
		if (abbreviation == ' ')
			res = Side.Unknown;
		else if (abbreviation >= 'A' && abbreviation <= 'Z')
			res = Side.Red;
		else res = Side.Black;
		return res;
	}
}
