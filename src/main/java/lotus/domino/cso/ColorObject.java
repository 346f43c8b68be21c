package lotus.domino.cso;

import lotus.domino.NotesException;
import lotus.domino.corba.ColorObjectData;
import lotus.domino.corba.IColorObject;

/**
  * The ColorObject class represents a color in the Notes color model.
  * In the Notes color model, colors can be expressed either in RGB format,
  * HSL format, or as a Notes Color index. When you change any one of these,
  * the others are automatically updated.
**/

public class ColorObject extends lotus.domino.cso.Base implements lotus.domino.ColorObject {

	private  transient  Session	    parent;
	private	 transient	IColorObject	rColor = null;
	/* This record structure defines a color object */
	private  transient  ColorObjectData coData;   
	private  transient  boolean needUpdate = true; 

	/**
	 * The color data is not fetched here. needUpdate starts true, so the first getter loads it.
	 */
	ColorObject(Session inParent, IColorObject inRColor) {
		super(inRColor, inParent);
		parent = inParent;
		rColor = inRColor;
	}

	/**
	 * Set RGB values.
	 * @param red int Red values
	 * @param green int	Green values
	 * @param blue int Blue values
	 * @exception lotus.domino.NotesException
	*/
	public int setRGB(int red, int green, int blue) throws NotesException  {
		synchronized (this) {
			validateVersion(1,10);
			// With no remote color the setter returns -1 instead of throwing. The status comes
			// from the server otherwise.
			if(rColor != null)
			{  int status = rColor.setRGB(red, green, blue);
			   // Any change through RGB, HSL or index marks the cache stale, because the server
			   // recomputes the other two models from it.
			   needUpdate = true;
			   return status;
			}
			else
				return(-1);

		}
	}
	/**
	 * Set HSL values.
	 * @param hue int Hue
	 * @param saturation int Saturation level
	 * @param luminance int Luminance
	 * @exception lotus.domino.NotesException
	*/
	public int setHSL(int hue, int saturation, int luminance) throws NotesException  {
		synchronized (this) {
			validateVersion(1,10);
			if(rColor != null)
			{  int status = rColor.setHSL(hue, saturation, luminance);
			   needUpdate = true;
			   return status;
			}
			else
				return(-1);
		}
	}

	public int getRed() throws NotesException
	{ synchronized (this) {
		validateVersion(1,10);
	  checkData();
	  return coData.red;
     }
	}

	public int getGreen() throws NotesException
	{ synchronized (this) {
	   validateVersion(1,10);
		checkData();
		return coData.green;
     }
	}

	public int getBlue() throws NotesException
	{ synchronized (this) {
		 validateVersion(1,10);
		checkData();
		return coData.blue;
     }
	}
	public int getHue() throws NotesException
	{ synchronized (this) {
		 validateVersion(1,10);
		checkData();
		return coData.hue;
     }
	}
	public int getSaturation() throws NotesException
	{ synchronized (this) {
		 validateVersion(1,10);
		checkData();
		return coData.saturation;
     }
	}
	public int getLuminance() throws NotesException
	{ synchronized (this) {
	   validateVersion(1,10);
		checkData();
		return coData.luminance;
        }
	}
	public int getNotesColor() throws NotesException
	{ synchronized (this) {
	 validateVersion(1,10);
		checkData();
		return coData.index;
	}
	}
	public void setNotesColor(int index) throws NotesException
	{ synchronized (this) {
		validateVersion(1,10);
	  // Unlike setRGB and setHSL, there is no null check, so a null rColor throws here.
	  rColor.setIndex(index);
	  needUpdate = true;
	 }
	}

	/**
	 * Fetches the whole color record at most once per change. Callers must hold the lock on this,
	 * as every getter does.
	 */
	void checkData() throws NotesException  			      
   {  if(needUpdate)
       { coData = rColor.getData();
         needUpdate = false;
       }
   }

	/**
	 * Internal use.
	 * Returns the remote object backing this ColorObject.
	*/
	IColorObject getRColorObject() {
		return rColor;
	}


}
