/*
 * Parses the RFC 2253 string form of an X.500 principal by hand, one character at a time. All
 * methods share a cursor pos over chars, and each advances it past what it reads.
 * nextAttributeType reads a type and moves pos past the following '='. nextChar decodes one
 * backslash escape, using hexByte for hex pairs. The constructor sets only dn and length, so chars
 * must hold dn's characters before any method is called.
 */
package app.x500;

import javax.security.auth.x500.X500Principal;

public final class DnParser {
    public final String dn;
    public final int length;
    /**
     * Array that every method indexes; it stays null until assigned from outside the constructor.
     */
    public char[] chars;
    public int pos;
    /**
     * beg and end bound the last attribute type read, with end exclusive.
     */
    public int beg;
    public int end;
    public int cur;

    public DnParser(X500Principal principal) {
        this.dn = principal.getName("RFC2253");
        this.length = this.dn.length();
    }

    // Decodes the two hex digits starting at index into one byte value.
    public final int hexByte(int index) {
        int high;
        // Both hex digits, index and index + 1, must lie inside the DN.
        if (index + 1 >= this.length) {
            throw new IllegalStateException(android.support.v4.media.c_2.n("Malformed DN: ").append(this.dn).toString());
        } else {
            char[] chars = this.chars;
            char ch = chars[index];
            if (ch >= '0' && ch <= '9') {
                // Subtracting 48 maps '0'..'9' to 0..9; subtracting 87 maps 'a'..'f' to 10..15,
                // and subtracting 55 does the same for 'A'..'F'.
                high = ch - 48;
            } else if (ch >= 'a' && ch <= 'f') {
                high = ch - 87;
            } else {
                if (ch < 'A' || ch > 'F') {
                    throw new IllegalStateException(android.support.v4.media.c_2.n("Malformed DN: ").append(this.dn).toString());
                }

                high = ch - 55;
            }

            char c = chars[index + 1];
            int low;
            if (c >= '0' && c <= '9') {
                low = c - 48;
            } else if (c >= 'a' && c <= 'f') {
                low = c - 87;
            } else {
                if (c < 'A' || c > 'F') {
                    throw new IllegalStateException(android.support.v4.media.c_2.n("Malformed DN: ").append(this.dn).toString());
                }

                low = c - 55;
            }

            // For example, "4f" gives (4 << 4) + 15 = 79.
            return (high << 4) + low;
        }
    }

    // Reads the character after a backslash: either a special character or
    // a hex-escaped UTF-8 sequence, which yields '?' when malformed.
    public final char nextChar() {
        int index = this.pos + 1;
        this.pos = index;
        if (index == this.length) {
            throw new IllegalStateException(android.support.v4.media.c_2.n("Unexpected end of DN: ").append(this.dn).toString());
        } else {
            char[] chars = this.chars;
            char ch = chars[index];
            switch (ch) {
                case ' ':
                case '%':
                case '\\':
                case '*':
                case '+':
                case ',':
                case ';':
                case '<':
                case '=':
                case '>':
                case '_':
                case '\"':
                case '#':
                    // A special character is returned as written, with pos left on it.
                    return chars[index];
                default:
                    char invalid = '?';
                    // Any other character must start a hex pair; after this, pos sits on the
                    // second digit.
                    int value = this.hexByte(index);
                    this.pos = index + 1;
                    if (value < 128) {
                        return (char) value;
                    } else if (value >= 192 && value <= 247) {
                        byte count = 1;
                        if (value <= 223) {
                            value &= 31;
                        } else if (value <= 239) {
                            value &= 15;
                            count = 2;
                        } else {
                            value &= 7;
                            count = 3;
                        }

                        // Each continuation must be another "\xx" escape whose top bits are 10,
                        // and it adds 6 bits. For example, "\C3\A9" gives 195 & 31 = 3, then (3 <<
                        // 6) + (169 & 63) = 233, 'é'.
                        for (int i = 0; i < count; ++i) {
                            index = this.pos + 1;
                            this.pos = index;
                            if (index == this.length || this.chars[index] != '\\') {
                                return invalid;
                            }

                            index = this.pos + 1;
                            this.pos = index;
                            int next = this.hexByte(index);
                            this.pos++;
                            if ((next & 192) != 128) {
                                return invalid;
                            }

                            value = (value << 6) + (next & 63);
                        }

                        // The cast keeps only the low 16 bits of the decoded value.
                        return (char) value;
                    } else {
                        return invalid;
                    }
            }
        }
    }

    // Returns the next attribute type, without a leading "OID." prefix, or null at the end of the DN.
    public final String nextAttributeType() {
        int position;
        while (true) {
            // Skips leading spaces; pos ends on the first other character or at length.
            position = this.pos;
            if (position >= this.length || this.chars[position] != ' ') {
                break;
            }

            position++;
            this.pos = position;
        }

        // An empty or all-space remainder means there are no more attributes.
        if (position == this.length) {
            return null;
        }

        this.beg = position;
        // Scans to the first '=' or space; running off the end throws below.
        do {
            position++;
            this.pos = position;
            if (position >= this.length) {
                break;
            }
        } while (this.chars[position] != '=' && this.chars[position] != ' ');

        if (position >= this.length) {
            throw new IllegalStateException(android.support.v4.media.c_2.n("Unexpected end of DN: ").append(this.dn).toString());
        }

        this.end = position;
        // Spaces between the type and '=' are skipped, and anything other than '=' after them
        // throws.
        if (this.chars[position] == ' ') {
            while (true) {
                position = this.pos;
                if (position >= this.length) {
                    break;
                }

                char[] chars = this.chars;
                if (chars[position] == '=' || chars[position] != ' ') {
                    break;
                }

                position++;
                this.pos = position;
            }

            if (this.chars[position] != '=' || position == this.length) {
                throw new IllegalStateException(android.support.v4.media.c_2.n("Unexpected end of DN: ").append(this.dn).toString());
            }
        }

        // skip the '=' and any spaces after it
        do {
            // Leaves pos on the first value character, or at length if the value is empty.
            position = this.pos + 1;
            this.pos = position;
        } while (position < this.length && this.chars[position] == ' ');

        int typeEnd = this.end;
        int typeBeg = this.beg;
        if (typeEnd - typeBeg > 4) {
            char[] chars = this.chars;
            if (chars[typeBeg + 3] == '.' && (chars[typeBeg] == 'O' || chars[typeBeg] == 'o') && (chars[typeBeg + 1] == 'I' || chars[typeBeg + 1] == 'i') && (chars[typeBeg + 2] == 'D' || chars[typeBeg + 2] == 'd')) {
                this.beg = typeBeg + 4;
            }
        }

        // Uses end from the scan, so the result spans beg up to the character before '=' or the
        // space.
        return new String(this.chars, this.beg, typeEnd - this.beg);
    }
}
