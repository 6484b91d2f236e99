/*
 * Splits a PGN byte stream into tokens, one call at a time. createToken skips whitespace and picks
 * the token type from the first byte. readToken then collects the rest of the token up to its
 * closing byte, without the brackets, braces or opening parenthesis. Bytes are appended one at a
 * time, so multibyte text relies on how PGNToken decodes them. variantLayer is kept between calls
 * and is raised by each opening parenthesis.
 */
package com.quadalio.chessroad.manual.parse.pgn;

import java.io.IOException;
import java.io.InputStream;

public class PGNReader {

    private int variantLayer = 0;
    private InputStream stream;

    public PGNReader(InputStream stream) {
        this.stream = stream;
    }

    /**
     * Returns null at end of stream. A digit reads one more byte at once, so "1-0" becomes a
     * Result and "12." becomes an Index, and anything unrecognised is treated as a Step.
     */
    private PGNToken createToken() throws IOException {
        PGNToken token = new PGNToken();
        while (true)  {
            int b = stream.read();
            if (b == -1) {
                token = null;
                break;
            }
            if (isSpace(b) != true) {
                if (b == '[') {
                    token.setType(PGNToken.Type.Label);
                } else if (b == '{') {
                    token.setType(PGNToken.Type.Comment);
                } else if (b == '(') {
                    variantLayer ++;
                    token.setType(PGNToken.Type.Variant);
                } else if (Character.isDigit(b)) {
                    token.addByte(b);
                    int b2 = stream.read();
                    token.addByte(b2);
                    token.setType(b2=='-' || b2=='/' ? PGNToken.Type.Result : PGNToken.Type.Index);
                } else if (b == '*') {
                    token.addByte(b);
                    token.setType(PGNToken.Type.Result);
                } else {
                    token.addByte(b);
                    token.setType(PGNToken.Type.Step);
                }
                break;
            }
        }
        return token;
    }

    /**
     * Each branch stops at its closing byte or at end of stream. A Label or Comment that is never
     * closed simply ends with the stream.
     */
    public PGNToken readToken() throws IOException {
        PGNToken token = createToken();
        if (token == null) {
            return null;
        }

        switch (token.getType()) {
        case Label:
            while (true) {
                int b = stream.read();
                if (b == -1 || b == ']') {
                    break;
                }
                token.addByte(b);
            }
            break;
        case Index:
            while (true) {
                int b = stream.read();
                if (b == -1 || isSpace(b)) {
                    break;
                }
                token.addByte(b);
            }
            break;
        case Step:
            while (true) {
                int b = stream.read();
                if (b == -1 || isSpace(b)) {
                    break;
                }
                token.addByte(b);
            }
            // A move must be exactly four characters; any other length is turned into Unknown.
            if (token.getContent().length() != 4) {
                token.setType(PGNToken.Type.Unknown);
            }
            break;
        case Comment:
            while (true) {
                int b = stream.read();
                if (b == -1 || b == '}') {
                    break;
                }
                token.addByte(b);
            }
            break;
        case Variant:
            while (true) {
                int b = stream.read();
                // Reading stops at the ')' that brings variantLayer back to zero, so the text of
                // the variant may hold further parentheses.
                if (b == -1 || (b == ')' && --variantLayer == 0)) {
                    break;
                }
                if (b == '(') {
                    variantLayer ++;
                }
                token.addByte(b);
            }
            break;
        case Result:
            while (true) {
                int b = stream.read();
                if (b == -1 || isSpace(b)) {
                    break;
                }
                token.addByte(b);
            }
            break;
        default:
            break;
        }
        return token;
    }

    private boolean isSpace(int c) {
        // Only space, carriage return, newline and tab count as separators.
        return " \r\n\t".indexOf(c) > -1;
    }

}
