/*
 * Wraps one remote rich-text table and keeps a local copy of its data: row count, column count,
 * style and right-to-left flag. Getters for these read the copy, while setters and the row
 * operations call the remote table first and then adjust the copy, so a thrown exception leaves it
 * unchanged. The two colors and the row labels are fetched on first request and cached. Color
 * reads and writes use the fixed codes 1776 and 1778, which tie each color getter to its setter.
 * Every public method locks the instance and calls checkValid first.
 */
package lotus.domino.cso;

import java.util.Vector;

import lotus.domino.NotesException;
import lotus.domino.corba.IColorObject;
import lotus.domino.corba.IRichTextTable;
import lotus.domino.corba.RichTextTableData;

public class RichTextTable
    extends Base implements lotus.domino.RichTextTable
{
  private transient IRichTextTable rtbl;
  /**
   * Snapshot from the constructor; only the row operations and the style and right-to-left setters
   * change it.
   */
  private transient RichTextTableData rtbldata = null;
  private transient RichTextItem parent = null;
  private transient ColorObject color = null;
  private transient ColorObject altcolor = null;
  /**
   * Null means the labels must be fetched from the remote table on the next getRowLabels call.
   */
  private transient Vector rowlabels = null;



  RichTextTable(RichTextItem parent, IRichTextTable rtbl) throws NotesException
  {
    super(rtbl, parent);
    this.rtbldata = rtbl.getData();
    this.parent = parent;
    this.rtbl = rtbl;
  }

  public void remove() throws NotesException
  {
    synchronized(this)
    {
      checkValid();
      rtbl.remove();
    }


  }

  public void addRow() throws NotesException
  {
    synchronized(this)
    {
      checkValid();
      // The one-argument overloads pass the same 65535 for the parameters they omit; locally
      // exactly one row is counted.
      rtbl.addRow(65535, 65535);
      rtbldata.rowcount++;
    }
  }

  public void addRow(int count) throws NotesException
  {
    synchronized(this)
    {
      checkValid();
      rtbl.addRow(count, 65535);
      // Counts the rows as added; for example, 3 rows onto 5 gives 8.
      rtbldata.rowcount = rtbldata.rowcount + count;
    }
  }

  public void addRow(int count, int after) throws NotesException
  {
    synchronized(this)
    {
      checkValid();
      rtbl.addRow(count, after);
      // Only the first argument affects the local count; after is passed through to the remote table.
      rtbldata.rowcount = rtbldata.rowcount + count;
    }
  }

  public void removeRow() throws NotesException
  {
    synchronized(this)
    {
      checkValid();
      rtbl.removeRow(65535, 65535);
      // The local count drops by one only after the remote call succeeds; nothing stops it from
      // going below zero.
      rtbldata.rowcount--;
    }
  }

  public void removeRow(int count) throws NotesException
  {
    synchronized(this)
    {
      checkValid();
      rtbl.removeRow(count, 65535);
      // Subtracts count with no floor at zero; for example, 2 from 8 leaves 6.
      rtbldata.rowcount = rtbldata.rowcount - count;

    }
  }

  public void removeRow(int count, int after) throws NotesException
  {
    synchronized(this)
    {
      checkValid();
      rtbl.removeRow(count, after);
      // As in the other overloads, the after argument does not enter the local arithmetic;
      // removing 3 rows from 8 leaves 5.
      rtbldata.rowcount = rtbldata.rowcount - count;
    }


  }

  public void setColor(lotus.domino.ColorObject co) throws NotesException
  {
    synchronized(this)
    {
      checkValid();
      IColorObject rco = ( (ColorObject) co).getRColorObject();
      // Code 1776 is the one getColor reads with, so the value cached here matches what getColor
      // would fetch.
      rtbl.setColor(1776, rco);
      color = new ColorObject( (Session)
                               parent.getParent().getParentDatabase().getParent(), rco);
    }

  }

  public void setAlternateColor(lotus.domino.ColorObject co) throws NotesException
  {
    synchronized(this)
    {
      checkValid();
      IColorObject rco = ( (ColorObject) co).getRColorObject();
      // Code 1778 pairs this setter with getAlternateColor, which reads with the same code.
      rtbl.setColor(1778, rco);
      altcolor = new ColorObject( (Session)
                                  parent.getParent().getParentDatabase().getParent(), rco);
    }

  }

  public int getStyle() throws NotesException
  {
    synchronized(this)
    {
      checkValid();
      // Answered from the snapshot, which setStyle keeps current after each successful remote
      // call.
      return ( rtbldata.style);
    }
  }

  public void setStyle(int style) throws NotesException
  {
    synchronized(this)
    {
      checkValid();
      rtbl.setStyle(style);
      rtbldata.style = style;
    }
  }

  public int getRowCount() throws NotesException
  {
    synchronized(this)
    {
      checkValid();
      return ( rtbldata.rowcount);
    }
  }

  public int getColumnCount() throws NotesException
  {
    synchronized(this)
    {
      checkValid();
      // No method of this class changes the column count, so this always returns the value from
      // construction.
      return ( rtbldata.colcount);
    }
  }

  public Vector getRowLabels() throws NotesException
  {
    synchronized(this)
    {
      checkValid();
      // Labels are fetched once and kept until setRowLabels changes them.
      if (rowlabels == null)
        rowlabels = Utils.strArrayToVector(rtbl.getRowLabels());
      return ( rowlabels);
    }

  }

  public void setRowLabels(Vector rows) throws NotesException
  {
    synchronized(this)
    {
      checkValid();
      rtbl.setRowLabels(Utils.strVectorToArray(rows));
      // The cache is cleared rather than set to rows, so the next getRowLabels refetches the
      // labels from the remote table.
      rowlabels = null;
    }
  }

  public lotus.domino.ColorObject getColor() throws NotesException
  {
    synchronized(this)
    {
      checkValid();
      if (color == null)
      {
        // Fetched only when no color is cached; setColor fills the cache, so after it this branch
        // is skipped.
        IColorObject rco = rtbl.getColor(1776);
        color = new ColorObject( (Session)
                                 parent.getParent().getParentDatabase().getParent(), rco);
      }
      return ( color);
    }
  }

  public lotus.domino.ColorObject getAlternateColor() throws NotesException
  {
    synchronized(this)
    {
      checkValid();
      if (altcolor == null)
      {
        // Same lazy pattern as getColor, using the code 1778 that setAlternateColor writes with.
        IColorObject rco = rtbl.getColor(1778);
        altcolor = new ColorObject( (Session)
                                    parent.getParent().getParentDatabase().getParent(), rco);
      }
      return ( altcolor);
    }
  }

  public boolean isRightToLeft() throws NotesException
  {
    synchronized(this)
    {
      checkValid();
      return ( rtbldata.righttoleft);
    }
  }

  public void setRightToLeft(boolean rightToLeft) throws NotesException
  {
    synchronized(this)
    {
      checkValid();
      rtbl.setRightToLeft(rightToLeft);
      // Set only after the remote call returns, so a failure leaves the cached flag as before.
      rtbldata.righttoleft = rightToLeft;
    }
  }

}
