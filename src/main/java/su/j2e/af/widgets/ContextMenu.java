package su.j2e.af.widgets;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import su.j2e.af.function.Item;
import su.j2e.af.system.dialog.DChoose;
import su.j2e.af.system.dialog.DialogEvent;

/**
 * another alternative for PopupMenu
 * good for complex menu with many chooses and disability to use MenuItem
 * h2. Example:
 * <pre>
 * {@code
 * new ContextMenu(EditAddressFragment.this) {
 *
 *      {@literal @}Override
 *      public void show(Object... data) {
 *        super.show(data);
 *        // your additional code for showing;
 *      }
 *
 * 		{@literal @}Override
 * 		protected String getTitle(Object[] data) {
 * 			return "";
 *          // return your title. You can use getString(R.string...)
 * 		}
 *
 * 		{@literal @}Override
 * 		protected String getEventTag() {
 * 			return "CONTEXT_MENU" + getId();
 *          // define unique id for Context menu
 *          // example: "ContextMenu <some unique stuff>"
 * 		}
 *
 * 		{@literal @}Override
 * 		protected String[] getMenuItems(Object[] data) {
 * 			return initStrings(new int[]{R.string.item_one, R.string.item_two}, getContext());
 *          // return menu items. You can initialize it by 'initStrings' method
 * 		}
 *
 * 		{@literal @}Override
 * 		protected Bundle getBundle(Object[] data) {
 * 			return null;
 *          // return bundle if needed
 * 		}
 *
 * 		{@literal @}Override
 * 		protected void onMenuClick(DChoose.Data data) {
 *          if (data.pos == 0) {
 *              // you chose 0 item
 *          }
 * 		}
 * 	}.show(mModel.getSomething());
 * }
 * </pre>
 */
public abstract class ContextMenu {

	protected DialogEvent.Host mDialogEventSrc;
	private final DialogEvent.Listener mListener;
	private Item<DialogEvent.Listener> mListenerItem;

	/**
	 * Resolves string resource ids into strings. Example:
	 * <pre>
	 *     String[] menuItems = initStrings(new int[]{R.string.item_one, R.string.item_two}, context);
	 * </pre>
	 */
	public static String[] initStrings(int[] resIds, Context context) {
		// The output keeps the order of resIds; an empty array gives an empty array.
		String[] menuItems = new String[resIds.length];
		for (int i = 0; i < menuItems.length; i++) {
			menuItems[i] = context.getString(resIds[i]);
		}
		return menuItems;
	}

	/**
	 * Constructor to know where you show menu
	 */
	protected ContextMenu(DialogEvent.Host dialogEventSrc) {
		// Each instance adds one listener to the host. A pick pulls it out and show() adds it again.
		// Clicks are routed by comparing the dialog's srcTag with getEventTag(). The tag must stay
		// the same between show and click, and two listening instances with the same tag both
		// receive the click.
		mDialogEventSrc = dialogEventSrc;
		mListenerItem = mDialogEventSrc.addDialogEventListener(mListener = new DialogEvent.Listener() {
			@Override
			public void onDialogEvent(Object data) {
				// Events from dialogs other than DChoose are ignored.
				if(!(data instanceof DChoose.Data)) return;

				DChoose.Data chooseData = (DChoose.Data) data;
				if(getEventTag().equals(chooseData.srcTag)){
					mListenerItem.pullOut();
					onMenuClick(chooseData);
				}
			}
		});
	}

	/**
	 * @param data optional menu arguments, that can be used in {@link #getBundle}, {@link #getTitle} and {@link #getMenuItems}
	 */
	public void show(Object... data) {
		// The same data array reaches getMenuItems, getBundle and getTitle. They run again on
		// every show, and getEventTag is stamped on the dialog as its srcTag.
		mListenerItem.pullOut();
		mListenerItem = mDialogEventSrc.addDialogEventListener(mListener);
		DChoose dChoose = new DChoose.Builder(mDialogEventSrc.provideActivity())
			.setItems(getMenuItems(data))
			.setBundle(getBundle(data))
			.setTitle(getTitle(data))
			.setSrcTag(getEventTag())
			.build();
		mDialogEventSrc.showDialog(dChoose);
	}

	/**
	 * Unique id of context menu
	 */
	protected abstract String getEventTag();

	/**
	 * Menu title. Optional (you may use no-title style)
	 * @param data optional menu arguments from {@link ContextMenu#show(Object...)} method
	 */
	protected abstract String getTitle(Object[] data);

	/**
	 * Menu items.
	 * @param data optional menu arguments from {@link ContextMenu#show(Object...)} method
	 */
	protected abstract String[] getMenuItems(Object[] data);

	/**
	 * Bundle for retrieving it into {@link #onMenuClick} callback
	 * @param data optional menu arguments from {@link ContextMenu#show(Object...)} method
	 */
	@Nullable
	protected abstract Bundle getBundle(Object[] data);

	protected abstract void onMenuClick(DChoose.Data data);
}
