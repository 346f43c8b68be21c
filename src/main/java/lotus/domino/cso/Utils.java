/*
 * Converts values between the Java side of this package (Vectors, primitive arrays and wrapper
 * objects such as DateTime, DateRange and Item) and the lotus.domino.corba transfer structures.
 * buildItemValue packs an outgoing value into an ItemValue union, and unpackItemValue turns a
 * received union back into a Double, String, Vector, DateTime or DateRange bound to a Session. The
 * array and Vector helpers treat a null input as empty. mkViewEntry and copyPos work on
 * CollectionPos tumblers, and getLMBCS has the session encode a string remotely.
 */
package lotus.domino.cso;

import java.util.Vector;

import lotus.domino.JavaString;
import lotus.domino.NotesException;
import lotus.domino.corba.CollectionPos;
import lotus.domino.corba.IDocument;
import lotus.domino.corba.ItemValue;
import lotus.domino.corba.RichTextParagraphStyleData;
import lotus.domino.corba.ViewCache;

public class Utils {
    /**
     * A null array gives an empty Vector rather than null.
     */
    static Vector strArrayToVector(String[] a) {
        final int len = a != null ? a.length : 0;
        final Vector v = new Vector(len);
        for (int i = 0; i < len; i++) {
            v.addElement(a[i]);
        }
        return v;
    }

    static String[] strVectorToArray(Vector v) {
        // A null Vector gives a zero-length array; copyInto needs every element to be a String.
        final int l = v != null ? v.size() : 0;
        final String[] a = new String[l];
        if (v != null) {
            v.copyInto(a);
        }
        return a;
    }

    static RichTextParagraphStyleData[] rtpsVectorToDataArray(Vector v) throws NotesException {
        final int l = v != null ? v.size() : 0;
        final RichTextParagraphStyleData[] rd = new RichTextParagraphStyleData[l];
        for (int c = 0; c < l; c++) {
            // Each element must be a RichTextParagraphStyle, otherwise the cast throws
            // ClassCastException.
            rd[c] = ((RichTextParagraphStyle) v.elementAt(c)).getData();
        }
        return rd;
    }

    static Vector intArrayToVector(int[] a) {
        final int len = a != null ? a.length : 0;
        final Vector v = new Vector(len);
        for (int i = 0; i < len; i++) {
            v.addElement(new Integer(a[i]));
        }
        return v;
    }

    static int[] intVectorToArray(Vector v) {
        final int l = v != null ? v.size() : 0;
        final int[] a = new int[l];
        for (int i = 0; i < l; i++) {
            // Each element must be an Integer, otherwise the cast throws ClassCastException.
            a[i] = ((Integer) v.elementAt(i)).intValue();
        }
        return a;
    }

    /**
     * Copies field by field into an existing struct, so dest must already be allocated and src's
     * fields overwrite it completely.
     */
    static void copyDateTime(lotus.domino.corba.DateTime src, lotus.domino.corba.DateTime dest) {
        dest.year = src.year;
        dest.month = src.month;
        dest.day = src.day;
        dest.hour = src.hour;
        dest.minute = src.minute;
        dest.second = src.second;
        dest.hundredth = src.hundredth;
        dest.zone = src.zone;
        dest.dst = src.dst;
    }

    /**
     * The order of the instanceof tests decides the union branch; anything not matched ends in
     * NotesException 4336.
     */
    static void buildItemValue(Object o, ItemValue itv)
            throws NotesException {
        // Null and an empty Vector are both sent as notUsed(false).
        if (o == null) {
            itv.notUsed(false);
        } else if (o instanceof String) {
            itv.StringValue((String) o);
        } else if (o instanceof Number) {
            itv.DoubleValue(((Number) o).doubleValue());
        } else if (o instanceof DateTime) {
            itv.TimeObject(((DateTime) o).getDateTimeData());
        } else if (o instanceof DateRange) {
            itv.RangeObject(((DateRange) o).getDateRangeData());
        } else if (o instanceof Item) {
            itv.ItemObject(((Item) o).getRItem(true));
        } else if (o instanceof Vector) {
            final Vector v = (Vector) o;
            final int l = v.size();
            if (l == 0) {
                itv.notUsed(false);
            } else {
                // The first element decides the array type for the whole Vector; later elements
                // are cast to that type, so a mixed Vector fails with ClassCastException.
                final Object o1 = v.elementAt(0);
                if (o1 instanceof String) {
                    itv.StringArray(strVectorToArray(v));
                } else if (o1 instanceof Number) {
                    final double[] d = new double[l];
                    for (int i = 0; i < l; i++) {
                        d[i] = ((Number) v.elementAt(i)).doubleValue();
                    }
                    itv.DoubleArray(d);
                } else if (o1 instanceof DateTime) {
                    final lotus.domino.corba.DateTime[] trd = new
                            lotus.domino.corba.DateTime[l];
                    for (int i = 0; i < l; i++) {
                        trd[i] = ((DateTime) v.elementAt(i)).getDateTimeData();
                    }
                    itv.TimeArray(trd);
                } else if (o1 instanceof Item) {
                    // An Item inside a Vector is accepted only when it is the sole element.
                    if (l == 1) {
                        itv.ItemObject(((Item) o1).getRItem(true));
                    } else {
                        throw new NotesException(4336, JavaString.getString("invalid_object_type"));
                    }
                } else {
                    throw new NotesException(4336, JavaString.getString("invalid_object_type"));
                }
            }
        } else if (o instanceof String[]) {
            itv.StringArray((String[]) o);
        } else if (o instanceof double[]) {
            itv.DoubleArray((double[]) o);
        } else if (o instanceof int[]) {
            // int values are widened to doubles because the union only carries double arrays, e.g.
            // {1, 2} becomes {1.0, 2.0}.
            final int[] i = (int[]) o;
            final double[] d = new double[i.length];
            for (int j = 0; j < i.length; j++) {
                d[j] = i[j];
            }
            itv.DoubleArray(d);
        } else if (o instanceof lotus.domino.DateTime[]) {
            int i;
            final lotus.domino.DateTime[] t = (lotus.domino.DateTime[]) o;
            final lotus.domino.corba.DateTime[] trd = new
                    lotus.domino.corba.DateTime[t.length];
            for (i = 0; i < t.length; i++) {
                trd[i] = ((DateTime) t[i]).getDateTimeData();
            }
            itv.TimeArray(trd);
        } else {
            throw new NotesException(4336, JavaString.getString("invalid_object_type"));
        }
    }

    /**
     * Numbers always come back as Double and arrays as Vectors, so a value built from int[] {1, 2}
     * returns as a Vector of 1.0 and 2.0. Discriminators outside 0 to 7 throw NotesException 4336.
     */
    static Object unpackItemValue(Session s, ItemValue itv) throws NotesException {
        Object rc = null;
        switch (itv.discriminator()) {
            default:
                throw new NotesException(4336, JavaString.getString("invalid_object_type"));

            // Discriminator 0 yields null.
            case 0:
                break;

            case 1:
                rc = new Double(itv.DoubleValue());
                break;

            case 2:
                final double[] da = itv.DoubleArray();
                final Vector dv = new Vector(da.length);
                for (int i = 0; i < da.length; i++) {
                    dv.addElement(new Double(da[i]));
                }
                rc = dv;
                break;

            case 3:
                rc = itv.StringValue();
                break;

            case 4:
                rc = strArrayToVector(itv.StringArray());
                break;

            case 5:
                // Time values are rebuilt as DateTime objects tied to the given session.
                rc = new DateTime(s, itv.TimeObject());
                break;

            case 6:
                rc = new DateRange(s, itv.RangeObject().start, itv.RangeObject().end);
                break;

            case 7:
                final lotus.domino.corba.DateTime[] rd =
                        itv.TimeArray();
                final Vector dt = new Vector(rd.length);
                for (int i = 0; i < rd.length; i++) {
                    dt.addElement(new DateTime(s, rd[i]));
                }
                rc = dt;
                break;
        }
        return rc;
    }

    /**
     * Builds a one-level position whose tumbler is [e] and asks the view for entries from there;
     * pps is passed as both the start and the output position. An optional doc is passed through
     * as its remote document. Returns the first cached summary wrapped in a ViewEntry owned by
     * ndc, or null when nothing came back.
     */
    static ViewEntry mkViewEntry(View v, Object ndc, int e,
                                 Document doc) throws
            NotesException {
        ViewCache vc;
        CollectionPos pps = new CollectionPos();
        IDocument rd = null;
        pps.tumbler = new int[1];
        pps.tumbler[0] = e;
        if (doc != null) {
            rd = doc.getRDocument();
        }
        vc = v.rView.getViewEntries(pps, e, (short) 0, 0, (short) 1, 1, 681147, false, pps, rd);
        if (vc.numReturned != 0) {
            return new ViewEntry(ndc, vc.cache[0]);
        }
        return null;
    }

    static void copyPos(CollectionPos src, CollectionPos dest) {
        dest.level = src.level;
        dest.minLevel = src.minLevel;
        dest.maxLevel = src.maxLevel;
        // Copies tumbler slots 0 through src.level inclusive, so dest.tumbler must have at least
        // src.level + 1 slots.
        for (int i = 0; i <= src.level; i++) {
            dest.tumbler[i] = src.tumbler[i];
        }
    }

    static byte[] getLMBCS(lotus.domino.Session s, String str) throws NotesException {
        // Only a Session from this package can reach the remote session, so any other
        // implementation or null gives null.
        if ((s == null) || (!(s instanceof Session))) {
            return null;
        }
        Session session = (Session) s;
        session.validateVersion(1, 10);
        return session.getRSession().getLMBCS(session.STR(str));
    }

}
