// Host stand-in for Android's contacts provider (authority "com.android.contacts"): a table of
// contacts with a display name and a custom ringtone. Register it with Robolectric.setupContentProvider.
package host;

import android.provider.ContactsContract;

public class ContactsProvider extends TableProvider {

	public ContactsProvider() {
		super("contacts", "CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
				+ " custom_ringtone TEXT)", ContactsContract.Contacts.CONTENT_URI);
	}
}
