package quasavik.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * The string tokenizer class allows an application to break a string into
 * tokens. The set of delimiters (the characters that separate tokens) may be
 * specified either at creation time or on a per-token basis.<br>
 * <br>
 * The <tt>StringTokenizerEx</tt> methods do not distinguish among identifiers
 * and numbers, nor do they recognize and skip comments.
 */
public class StringTokenizerEx implements Enumeration {

  public static final int DIRECTION_FORWARD = 0;

  public static final int DIRECTION_BACKWARD = 1;

  /**
   * Quote characters: single and double quote. A quote is closed only by the same character.
   */
  private final String QUOTES = "'\"";

  /**
   * Next index to examine. In backward mode it counts down from the last character.
   */
  protected int currentPosition;

  /** maxPosition = maximum position, exclusive */
  protected int maxPosition;

  protected String str;

  protected String delimiters;

  protected boolean retTokens;

  /**
   * Index of the quote that is currently open, or -1 when no quote is open.
   */
  protected int lastQuoteIdx = -1;

  protected char lastQuote = '\0';

  /** whether quoted text is ignored */
  protected boolean ignoreQuotes = true;

  /**
   * When true, a run of delimiters acts as one separator. When false, each delimiter after another
   * yields an empty token.
   */
  protected boolean ignoreDoubleTokens;

  protected int minimumIndex = 0;

  /**
   * Position where the last nextToken call started, before any delimiters were skipped.
   */
  protected int tokenIndex = -1;

  /**
   * One of the DIRECTION_ constants. Every switch treats any other value as forward.
   */
  protected int parseDirection = DIRECTION_FORWARD;

  /**
   * Constructor
   *
   * @param str the string to be parsed
   * @param delim the delimiters to separate the tokens with
   * @param returnTokens <code>true</code> to return delimiters as tokens
   * @param ignoreConsecutiveTokens <code>true</code> to ignore consecutive
   * delimiters
   */
  public StringTokenizerEx(String str, String delim, boolean returnTokens, boolean ignoreConsecutiveTokens) {
    this.str = str;
    this.delimiters = delim;
    this.retTokens = returnTokens;
    this.ignoreDoubleTokens = ignoreConsecutiveTokens;
    // Calls reset, which reads str.length(), so a null str fails here. setString maps null to ""
    // instead.
    setTokenizeDirection(DIRECTION_FORWARD);
  }

  /**
   * Constructor, creates a StringTokenizerEx with the specified string and
   * delimiter characters.
   *
   * @param str the string to be parsed
   * @param delim the delimiters to separate the tokens with
   * @param returnTokens <code>true</code> to return delimiters as tokens
   */
  public StringTokenizerEx(String str, String delim, boolean returnTokens) {
    this(str, delim, returnTokens, true);
  }

  /**
   * Constructor, creates a StringTokenizerEx with the specified string.
   *
   * @param str the string to be parsed
   * @param delim the delimiter to separate the tokens with
   */
  public StringTokenizerEx(String str, String delim) {
    this(str, delim, false, true);
  }

  /**
   * Constructor, creates a StringTokenizerEx with the specified string.
   *
   * @param str the string to be parsed
   */
  public StringTokenizerEx(String str) {
    this(str, " \t\n\r", false, true);
  }

  /**
   * Set the returning token at the next nextToken() call
   *
   * @param val <code>true</code> to return delim as tokens when using
   * <code>nextToken</code>
   */
  public synchronized void setReturnTokens(boolean val) {
    retTokens = val;
  }

  /**
   * Convert to string
   *
   * @return a string
   */
  public String toString() {
    return str;
  }

  /**
   * Set the tokenize direction (forward or backward)
   *
   * @param direction the direction
   */
  public synchronized void setTokenizeDirection(int direction) {
    this.parseDirection = direction;
    reset();
  }

  /**
   * Get the current tokenize direction
   *
   * @return the direction
   */
  public int getTokenizeDirection() {
    return this.parseDirection;
  }

  /**
   * Set the string to be tokenized/parsed
   *
   * @param str the string
   */
  public synchronized void setString(String str) {
    if (str == null) {
      // Null becomes empty so that reset can read the length.
      str = "";
    }
    synchronized (this) {
      this.str = str;
      reset();
    }
  }

  /**
   * Set if quotes are enabled (disabled by default)
   *
   * @param b <code>true</code> enables quotes
   */
  public void setQuotesEnabled(boolean b) {
    ignoreQuotes = !b;
  }

  /**
   * Get if quotes are enabled
   *
   * @return if quotes are enabled
   */
  public boolean getQuotesEnabled() {
    return !ignoreQuotes;
  }

  /**
   * Append a string at the end of the current parsing string
   *
   * @param newString string to append
   */
  public synchronized void appendString(String newString) {
    if (newString == null) {
      return;
    }
    switch (parseDirection) {
      case DIRECTION_BACKWARD:
        synchronized (this) {
          // Backward scanning runs from the old end down to 0, so appended text is not visited
          // until reset.
          this.str = this.str.concat(newString);
        }
        break;
      case DIRECTION_FORWARD:
      default:
        synchronized (this) {
          this.str = this.str.concat(newString);
          // Only the forward bound grows. The current position is kept, so appended text follows
          // the remaining tokens.
          maxPosition = this.str.length();
        }
        break;
    }
  }

  /**
   * Get next token in the current parsed string
   *
   * @return the token
   */
  public String nextToken() {
    String token = null;
    // Recorded before delimiters are skipped, so it may point at a delimiter. getLastDelimiter
    // reads the character just before it.
    tokenIndex = currentPosition;
    switch (parseDirection) {
      case DIRECTION_BACKWARD:
        token = nextBackwardToken();
        break;
      case DIRECTION_FORWARD:
      default:
        token = nextForwardToken();
        break;
    }
    return token;
  }

  /**
   * Get the token index of the returned token
   *
   * @return index of the token
   */
  public int getTokenIndex() {
    return this.tokenIndex;
  }

  /**
   * Test whether or not there are any more tokens available
   *
   * @return <code>true</code> if there are any more tokens available
   */
  public boolean hasMoreTokens() {
    switch (parseDirection) {
      case DIRECTION_BACKWARD:
        return hasBackwardMoreTokens();
      case DIRECTION_FORWARD:
      default:
        return hasMoreForwardTokens();
    }
  }

  /**
   * Get the number of tokens available on the parsed string
   *
   * @return the number of tokens
   */
  public int countTokens() {
    switch (parseDirection) {
      case DIRECTION_BACKWARD:
        return countBackwardTokens();
      case DIRECTION_FORWARD:
      default:
        return countForwardTokens();
    }
  }

  /**
   * Set new delimiters and get the next token
   *
   * @param delim the new delimiters
   * @return the next token
   */
  public String nextToken(String delim) {
    // The new delimiters stay in effect for all later calls.
    this.delimiters = delim;
    return nextToken();
  }

  /*
   * The following methods are required to make the class implement the
   * Enumeration interface.
   */
  /**
   * implements the Enumeration interface
   *
   * @return <code>true</code> if this instance contains more tokens
   */
  public boolean hasMoreElements() {
    return hasMoreTokens();
  }

  /**
   * implements the Enumeration interface
   *
   * @return the next element (token)
   */
  public Object nextElement() {
    return nextToken();
  }

  /**
   * Resets this tokenizer.
   *
   */
  public synchronized void reset() {
    synchronized (this) {
      switch (parseDirection) {
        case DIRECTION_BACKWARD:
          // Backward scanning starts at the last character, with -1 as the exclusive bound. An
          // empty string gives -1 here.
          minimumIndex = str.length() - 1;
          maxPosition = -1;
          break;
        case DIRECTION_FORWARD:
        default:
          minimumIndex = 0;
          maxPosition = this.str.length();
          break;
      }
      // Clears the quote state so that a quote left open does not carry over into the next pass.
      lastQuote = 0;
      lastQuoteIdx = -1;
      currentPosition = minimumIndex;
      tokenIndex = currentPosition;
    }
  }

  /**
   * return an array containing all tokens as Strings
   *
   * @return tokens
   */
  public String[] toArray() {
    // Restarts, so the result always holds every token from the beginning. The tokenizer is left
    // at the end.
    reset();
    String[] tokens = new String[this.countTokens()];
    int i = 0;
    while (this.hasMoreTokens()) {
      tokens[i++] = this.nextToken();
    }
    return tokens;
  }

  /**
   * return the delimiter of the last call to <code>nextToken()</code>
   * use <code>getTokenIndex()</code> to get the token index of the last call
   *
   * @return the delimiter or '\0' if there is no delimiter character within the
   * token index or the index is is out of range
   */
  protected char getLastDelimiter() {
    try {
      // A token index of 0, or one out of range, makes charAt throw, and '\0' is returned.
      return this.str.charAt(this.getTokenIndex() - 1);
    } catch (Throwable t) {
      return '\0';
    }
  }

  /**
   * Calculates the number of times that this tokenizer's
   * <code>nextToken</code> method can be called before it generates an
   * exception. The current position is not advanced.
   *
   * @return the number of tokens remaining in the string using the current
   * delimiter set.
   * @see java.util.StringTokenizer#nextToken()
   */
  protected int countForwardTokens() {
    int count = 0;
    // Works on a copy, so currentPosition is not advanced, and restores the quote state.
    int currpos = currentPosition;
    char quote = lastQuote;
    int quoteIdx = lastQuoteIdx;

    while (currpos < maxPosition) {
      // ignore delimiters
      while (!retTokens && (currpos < maxPosition) && isDelimiterAtIndex(currpos)) {
        if (!ignoreDoubleTokens && (currpos > 0)
                && (delimiters.indexOf(str.charAt(currpos - 1)) < 0)) {
          // the previous char is not a delimiter
          currpos++;
        } else if (!ignoreDoubleTokens) {
          // the previous char is a delimiter too, or the string starts with a delimiter
          count++;
          // Delimiter after delimiter with double tokens kept: counts the empty token between
          // them.
          currpos++;
        } else if (ignoreDoubleTokens) {
          // a normal delimiter, ignore double token
          currpos++;
        }
      }
      if (currpos >= maxPosition) {
        break;
      }
      int start = currpos;
      while ((currpos < maxPosition) && !isDelimiterAtIndex(currpos)) {
        currpos++;
      }
      if (retTokens && (start == currpos)
              && isDelimiterAtIndex(currpos)) {
        currpos++;
      }
      count++;
    }
    lastQuote = quote;
    lastQuoteIdx = quoteIdx;
    return count;
  }

  /**
   * Backward version
   *
   * @return the number of tokens remaining in the string using the current
   * delimiter set.
   * @see java.util.StringTokenizer#nextToken()
   */
  protected int countBackwardTokens() {
    int count = 0;
    int currpos = currentPosition;
    char quote = lastQuote;
    int quoteIdx = lastQuoteIdx;

    while (currpos > maxPosition) {
      // ignore delimiters
      while (!retTokens && (currpos > maxPosition) && isDelimiterAtIndex(currpos)) {
        if (!ignoreDoubleTokens && (currpos < str.length() - 1)
                && (delimiters.indexOf(str.charAt(currpos + 1)) < 0)) {
          // the next char is not a delimiter
          currpos--;
        } else if (!ignoreDoubleTokens) {
          // the next char is a delimiter too, or the string ends with a delimiter
          count++;
          currpos--;
        } else if (ignoreDoubleTokens) {
          // a normal delimiter, ignore double token
          currpos--;
        }
      }
      if (currpos <= maxPosition) {
        break;
      }
      int start = currpos;
      while ((currpos > maxPosition) && !isDelimiterAtIndex(currpos)) {
        currpos--;
      }
      if (retTokens && (start == currpos)
              && isDelimiterAtIndex(currpos)) {
        currpos--;
      }
      count++;
    }
    lastQuote = quote;
    lastQuoteIdx = quoteIdx;
    return count;
  }

  /**
   * Returns the next token from this string tokenizer.
   *
   * @return the next token from this string tokenizer.
   */
  protected String nextForwardToken() {
    // skip delimiters
    skipForwardDelimiters();

    if (currentPosition >= maxPosition) {
      throw new NoSuchElementException();
    }
    int start = currentPosition;
    this.lastQuote = 0;
    this.lastQuoteIdx = -1;
    // When quotes are enabled, delimiters inside quoted text do not end the token.
    while ((currentPosition < maxPosition) && !isDelimiterAtIndex(currentPosition)) {
      currentPosition++;
    }
    // A delimiter returned as a token: the scan stopped at start, so the token is that single
    // character.
    if (retTokens && (start == currentPosition)) {
      currentPosition++;
      // the delimiter itself is returned as token
      return Character.toString(str.charAt(start));
    }
    if (retTokens) {
      // the delimiter that ended the token is the next token
      return str.substring(start, currentPosition);
    }
    // Steps past the delimiter that ended the token, and the substring excludes it. "ab,c" with
    // ",": stop at 2, position 3, "ab". Then stop at 4, position 5, "c".
    currentPosition++;
    return str.substring(start, currentPosition - 1);
  }

  /**
   * Backward version
   *
   * @return the next token from this string tokenizer.
   */
  protected String nextBackwardToken() {
    // skip delimiters
    skipBackwardDelimiters();

    if (currentPosition <= maxPosition) {
      throw new NoSuchElementException();
    }
    int start = currentPosition;
    while ((currentPosition > maxPosition) && !isDelimiterAtIndex(currentPosition)) {
      currentPosition--;
    }
    if (retTokens && (start == currentPosition)) {
      currentPosition--;
      // the delimiter itself is returned as token
      return Character.toString(str.charAt(start));
    }
    if (retTokens) {
      // the delimiter that ended the token is the next token
      return str.substring(currentPosition + 1, start + 1);
    }
    // Two adjacent delimiters produce an empty token.
    if (!retTokens && (start == currentPosition)) {
      currentPosition--;
      // empty token between two delimiters
      return new String("");
    }
    currentPosition--;
    // "ab,c" backward from 3: the scan stops at ',' (2), position becomes 1, so this returns
    // substring(3,4) = "c". Next call: the scan stops at -1, position becomes -2, and this
    // returns substring(0,2) = "ab".
    return str.substring(currentPosition + 2, start + 1);
  }

  /**
   * Skips delimiters.
   *
   */
  protected void skipForwardDelimiters() {
    // ignore delimiters?
    while (!retTokens && (currentPosition < maxPosition) && isDelimiterAtIndex(currentPosition)) {
      // ignore double tokens?
      if (ignoreDoubleTokens) {
        currentPosition++;
      } else {
        // Leaves the delimiter in place. nextForwardToken then returns "" for it, so ",a" yields
        // "" and then "a".
        return;
      }
    }
  }

  /**
   * Backward version Skips delimiters.
   *
   */
  protected void skipBackwardDelimiters() {
    // ignore delimiters?
    while (!retTokens && (currentPosition > maxPosition) && isDelimiterAtIndex(currentPosition)) {
      // ignore double tokens?
      if (ignoreDoubleTokens) {
        currentPosition--;
      } else {
        return;
      }
    }
  }

  /**
   * Returns true if and only if there is at least one token in the string after
   * the current position. Leading delimiters are skipped.
   *
   * @return <code>true</code> if there are more tokens.
   */
  protected boolean hasMoreForwardTokens() {
    // Advances past delimiters as a side effect. With double tokens ignored, "a,," reports no more
    // tokens once "a" is taken.
    skipForwardDelimiters();
    return (currentPosition < maxPosition);
  }

  /**
   * Backward version
   *
   * @return <code>true</code> if there are more tokens.
   */
  protected boolean hasBackwardMoreTokens() {
    skipBackwardDelimiters();
    return (currentPosition > maxPosition);
  }

  /**
   * Test if there is a delimiter (or delimited string) at the current index
   *
   * @param index index
   * @return <code>true</code> if the char at index is a delimiter
   */
  protected boolean isDelimiterAtIndex(int index) {
    try {
      // Updates the quote state as a side effect, so indices must be tested in scan order.
      boolean isQuote = this.isQuoteIdentiferAtIndex(index);
      boolean isDelim = (delimiters.indexOf((str.charAt(index))) >= 0);
      if (!isQuote) {
        return isDelim;
      } else {
        // Quote characters and quoted text are never delimiters.
        return false;
      }
    } catch (Throwable t) {
      // An index outside the string gives false, which the scan loops rely on to stop at the end.
      return false;
    }
  }

  /**
   * Test if there is an unescaped quote character at the index or the index
   * lies within quoted text. Updates the quote state.
   *
   * @param index index
   * @return <code>true</code> if the index is a quote or is quoted
   */
  protected boolean isQuoteIdentiferAtIndex(int index) {
    // Quotes disabled or index out of range: not a quote, and the quote state is unchanged.
    if (ignoreQuotes || (index < 0) || (index >= str.length())) {
      return false;
    } else {
      try {
        boolean isQuote = QUOTES.indexOf(str.charAt(index)) >= 0;
        // A quote preceded by a backslash is plain text.
        if (index >= 1 && str.charAt(index - 1) == '\\') {
          isQuote = false;
        }
        if (isQuote) {
          // The same character closes the open quote, unless this index opened it. Any other quote
          // character opens a new quote at this index.
          if ((lastQuote == str.charAt(index)) && (lastQuoteIdx != index)) {
            lastQuote = 0;
            lastQuoteIdx = -1;
          } else {
            lastQuote = str.charAt(index);
            lastQuoteIdx = index;
          }
        } else {
          switch (parseDirection) {
            case DIRECTION_BACKWARD:
              // Backward: characters before a quote met later in the string count as quoted.
              isQuote = index < this.lastQuoteIdx;
              break;
            case DIRECTION_FORWARD:
            default:
              // Forward: characters after an open quote count as quoted until the quote closes.
              isQuote = (index > this.lastQuoteIdx) && (this.lastQuoteIdx >= 0);
              break;
          }
        }
        return isQuote;
      } catch (Throwable t) {
        return false;
      }
    }
  }
};
