/*
 * Wraps one remote rich-text section and keeps a copy of its data taken once at construction, so
 * the title and expanded flag are read locally. Each setter sends the change to the remote section
 * first and then updates the local copy or cached wrapper. The title style and bar color are
 * fetched on first request and cached. Every public method locks the instance and calls checkValid
 * before touching remote or cached state.
 */
package lotus.domino.cso;

import lotus.domino.NotesException;
import lotus.domino.corba.IColorObject;
import lotus.domino.corba.IRichTextSection;
import lotus.domino.corba.RichTextSectionData;
import lotus.domino.corba.RichTextStyleData;

public class RichTextSection
    extends Base implements lotus.domino.RichTextSection
{
  private transient IRichTextSection rsect = null;
  /**
   * Holds title and isExpanded from the constructor's getData call; getters answer from it without
   * a remote call.
   */
  private transient RichTextSectionData rsectdata = null;
  private transient RichTextItem parent = null;
  /**
   * Stays null until getTitleStyle or setTitleStyle first fills it.
   */
  private transient RichTextStyle titlestyle = null;
  private transient ColorObject barcolor = null;


  RichTextSection(RichTextItem parent, IRichTextSection rsect) throws NotesException
  {
    super(rsect, parent);
    this.rsect = rsect;
    // Fetching the data here is what lets getTitle and isExpanded avoid remote calls later.
    this.rsectdata = rsect.getData();
    this.parent = parent;

  }

  public void remove() throws NotesException
  {
    synchronized(this)
    {
      checkValid();
      rsect.remove();
    }


  }

  public String getTitle() throws NotesException
  {
    synchronized(this)
    {
      checkValid();
      return ( rsectdata.title);
    }
  }

  public void setTitle(String title) throws NotesException
  {
    synchronized(this)
    {
      checkValid();
      rsect.setTitle(title);
      // Runs only after the remote call returns, so if setTitle throws, the local title keeps its
      // old value.
      rsectdata.title = title;
    }
  }

  public lotus.domino.RichTextStyle getTitleStyle() throws NotesException
  {
    synchronized(this)
    {
      checkValid();
      if (titlestyle == null) // if we haven't dealt w/ this before
      {
        RichTextStyleData tsdata = rsect.getTitleStyle();
        // The session comes from the item's parent, then its database, then that database's
        // parent, and must be this package's Session for the cast to succeed.
        titlestyle = new RichTextStyle(tsdata, (Session )
                                       parent.getParent().getParentDatabase().getParent() );
      }
      return ( titlestyle);
    }
  }

  public void setTitleStyle(lotus.domino.RichTextStyle style) throws NotesException
  {
    synchronized(this)
    {
      checkValid();
      // The argument must be this package's RichTextStyle; its data is both sent remotely and
      // wrapped as the new cached style.
      RichTextStyleData tsd = ( (RichTextStyle) style).getData();
      rsect.setTitleStyle(tsd);
      titlestyle = new RichTextStyle(tsd, (Session)
                                     parent.getParent().getParentDatabase().getParent() );
    }
  }

  public boolean isExpanded() throws NotesException
  {
    synchronized(this)
    {
      checkValid();
      return ( rsectdata.isExpanded);
    }
  }

  public void setExpanded(boolean isExpanded) throws NotesException
  {
    synchronized(this)
    {
      checkValid();
      rsect.setExpanded(isExpanded);
      rsectdata.isExpanded = isExpanded;
    }
  }

  public lotus.domino.ColorObject getBarColor() throws NotesException
  {
    synchronized(this)
    {
      checkValid();
      if (barcolor == null)
      {
        IColorObject rco = rsect.getBarColor();
        // Built once from the remote color and reused by later calls until setBarColor replaces
        // it.
        barcolor = new ColorObject( (Session)
                                    parent.getParent().getParentDatabase().getParent(), rco);
      }
      return ( barcolor);

    }
  }

  public void setBarColor(lotus.domino.ColorObject co) throws NotesException
  {
    synchronized(this)
    {
      checkValid();
      // The argument must be this package's ColorObject; the cache is rebuilt from the same remote
      // color object that was sent.
      IColorObject rco = ( (ColorObject) co).getRColorObject();
      rsect.setBarColor(rco);
      barcolor = new ColorObject( (Session)
                                  parent.getParent().getParentDatabase().getParent(), rco);
    }
  }

}
