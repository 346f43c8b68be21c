/*
 * Wraps a remote view together with the database it belongs to. getName and getAllEntries check
 * validity and then call the remote view; getAllEntries wraps the remote collection with this view
 * as its parent.
 */
package lotus.domino.cso;

import lotus.domino.NotesException;
import lotus.domino.corba.IView;

/** A view of a database; the way to its entries. */
public class View extends Base implements lotus.domino.View {
	transient Database parent;
	transient IView rView;

	View(Database parent, IView view) {
		super(view, parent);
		this.parent = parent;
		this.rView = view;
	}

	public String getName() throws NotesException {
		checkValid();
		return rView.getName();
	}

	/**
	 * There is no checkValid here, unlike the other calls: the parent comes from a local field.
	 */
	public lotus.domino.Database getParent() {
		return parent;
	}

	public lotus.domino.ViewEntryCollection getAllEntries() throws NotesException {
		checkValid();
		return new ViewEntryCollection(this, rView.getAllEntries());
	}
}
