package candle.kjr.swing;

import candle.kjr.JR_Globals;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

/**
 * Plain text of at most maxLength characters: text beyond it is cut off when it comes in. A
 * document filter set on it works first; the limit holds over what that filter lets in.
 */
class FixedLengthDocument extends PlainDocument {
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

  int maxLength = Integer.MAX_VALUE;

  FixedLengthDocument() {
    setDocumentFilter(null);
  }

  public void setDocumentFilter(DocumentFilter filter) {
    super.setDocumentFilter(new Limit(filter == null ? new DocumentFilter() : filter));
  }

  /** text cut to the room left when replaced characters go. */
  private String cut(String text, int replaced) {
    int room = Math.max(0, maxLength - (getLength() - replaced));
    return text == null || text.length() <= room ? text : text.substring(0, room);
  }

  /** Passes edits to the filter set, with a bypass that keeps the limit. */
  private class Limit extends DocumentFilter {
    private DocumentFilter next;

    Limit(DocumentFilter next) {
      this.next = next;
    }

    public void insertString(FilterBypass fb, int offset, String text, AttributeSet attrs) throws BadLocationException {
      next.insertString(new Bounded(fb), offset, text, attrs);
    }

    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
      next.replace(new Bounded(fb), offset, length, text, attrs);
    }

    public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
      next.remove(fb, offset, length);
    }
  }

  private class Bounded extends DocumentFilter.FilterBypass {
    private DocumentFilter.FilterBypass fb;

    Bounded(DocumentFilter.FilterBypass fb) {
      this.fb = fb;
    }

    public Document getDocument() {
      return fb.getDocument();
    }

    public void remove(int offset, int length) throws BadLocationException {
      fb.remove(offset, length);
    }

    public void insertString(int offset, String text, AttributeSet attrs) throws BadLocationException {
      fb.insertString(offset, cut(text, 0), attrs);
    }

    public void replace(int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
      fb.replace(offset, length, cut(text, length), attrs);
    }
  }
}
