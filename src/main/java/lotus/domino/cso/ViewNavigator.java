package lotus.domino.cso;

/** A navigator over a view; a view entry may belong to one instead of a collection. */
class ViewNavigator extends Base {
	/**
	 * The view this navigator walks; nothing in this class assigns it.
	 */
	transient View parentView;
}
