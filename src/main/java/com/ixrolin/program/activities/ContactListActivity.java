/*
 * Shows the device's phone contacts in a list with an alphabet scroll bar and returns the tapped
 * contact to the caller. queryContacts starts an asynchronous query on the phone-number table
 * through ContactQueryHandler. When it completes, the rows are reduced to one ContactBean per
 * contact id in sort-key order, and showContacts builds the adapter and sets up the bar. A tap
 * puts the chosen ContactBean into the result under "ContactBean" with result code 1.
 */
package com.ixrolin.program.activities;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.R;
import com.ixrolin.program.adapter.ContactListAdapter;
import com.ixrolin.program.model.ContactBean;
import com.ixrolin.program.view.contact.QuickAlphabeticBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactListActivity extends BaseActivity {
    LinearLayout backButton;

    private ListView contactListView;
    private QuickAlphabeticBar alphabetBar;
    private ContactListAdapter adapter;
    private List<ContactBean> contacts;
    /**
     * Records which contact ids already have an entry, so a contact with several numbers is listed
     * only once.
     */
    private Map<Integer, ContactBean> contactMap = null;
    private AsyncQueryHandler queryHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        backButton = (LinearLayout) findViewById(R.id.image_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        contactListView = (ListView) findViewById(R.id.contact_list);
        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                Bundle contact = new Bundle();
                // The adapter is built from this same contacts list, so position lines up with it.
                contact.putSerializable("ContactBean", contacts.get(position));
                intent.putExtras(contact);
                setResult(1,intent);
                finish();

            }
        });

        alphabetBar = (QuickAlphabeticBar) findViewById(R.id.fast_scroller);

        queryHandler = new ContactQueryHandler(getContentResolver());

        queryContacts();
    }
    private void showContacts(List<ContactBean> contacts) {
        adapter = new ContactListAdapter(this, contacts, alphabetBar);
        contactListView.setAdapter(adapter);

        // The bar is initialised, linked to the list, given its current height and only then made
        // visible, which happens only after a query returned contacts.
        alphabetBar.init(this);
        alphabetBar.setListView(contactListView);
        alphabetBar.setHight(alphabetBar.getHeight());
        alphabetBar.setVisibility(View.VISIBLE);
    }
    private void queryContacts() {
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

        // The column order fixes the cursor indexes read later: 1 name, 2 number, 3 sort key, 4
        // contact id, 5 photo id, 6 lookup key.
        String[] projection = new String[] { "_id", ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.PHOTO_ID, ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY };

        // Token 0 and a null cookie are passed, and rows come back ordered by sort_key using
        // localized collation.
        queryHandler.startQuery(0, null, uri, projection, null, null,"sort_key COLLATE LOCALIZED asc");
    }
    private class ContactQueryHandler extends AsyncQueryHandler {

        public ContactQueryHandler(ContentResolver cr) {
            super(cr);
        }
        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

            // A null or empty cursor leaves contacts null, and nothing is shown.
            if ((cursor != null) && (cursor.getCount() > 0)) {
                contactMap = new HashMap<Integer, ContactBean>();
                contacts = new ArrayList<ContactBean>();
                cursor.moveToFirst();

                for (int i = 0; i < cursor.getCount(); i++) {
                    // Example: a contact with id 7 and two numbers yields two rows. The first row
                    // for id 7 in sort order creates the bean, and the contactMap check skips the
                    // second.
                    cursor.moveToPosition(i);

                    String name = cursor.getString(1);
                    String number = cursor.getString(2);
                    String sortKey = cursor.getString(3);
                    int contactId = cursor.getInt(4);
                    Long photoId = cursor.getLong(5);
                    String lookUpKey = cursor.getString(6);
                    // keep only the first number of each contact
                    if (!contactMap.containsKey(contactId)) {

                        ContactBean contact = new ContactBean();
                        contact.setContactId(contactId);
                        contact.setDesplayName(name);
                        contact.setPhoneNum(number);
                        contact.setSortKey(sortKey);
                        contact.setPhotoId(photoId);
                        contact.setLookUpKey(lookUpKey);

                        contacts.add(contact);

                        contactMap.put(contactId, contact);

                    }
                }
                if (contacts.size() > 0) {
                    showContacts(contacts);
                }
            }
            super.onQueryComplete(token, cookie, cursor);
            // The cursor is closed after the super call, once every row has been copied into
            // beans.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
