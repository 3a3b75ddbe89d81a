/*
 * Shows phone contacts grouped by the first letter of each contact's sort key, with a letter
 * header above the first contact of each group. The constructor scans the list once, records the
 * first position of each section letter in alphaIndexer and passes that map to the
 * QuickAlphabeticBar. Sort keys that are null, blank or start with anything other than an ASCII
 * letter fall into a "#" section. Each row also binds a QuickContactBadge to the contact's lookup
 * URI and reads the contact photo from the contacts provider when a photo id exists.
 */
package com.ixrolin.program.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.ixrolin.program.R;
import com.ixrolin.program.model.ContactBean;
import com.ixrolin.program.view.contact.QuickAlphabeticBar;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactListAdapter extends BaseAdapter {

    private List<ContactBean> contacts;
    private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
    private String[] sectionLetters; // 存放存在的汉语拼音首字母
    private Context context;
    private LayoutInflater inflater;

    public ContactListAdapter(Context context, List<ContactBean> contacts,
                              QuickAlphabeticBar quickAlphabeticBar) {
        //这一块主要是根据list集合初始化adapter，把拼音所对应的首字母和数据下标保存起来
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.contacts = contacts;
        alphaIndexer = new HashMap<String, Integer>();
        // contacts must be non-null because its size is read here. This array is replaced at the
        // end of the constructor by one sized to the distinct letters.
        sectionLetters = new String[contacts.size()];

        for (int i = 0; i < contacts.size(); i++) {
            // 当前汉语拼音首字母
            String currentStr = getSectionLetter(contacts.get(i).getSortKey());
            // 只记录每个首字母第一次出现的位置
            if (!alphaIndexer.containsKey(currentStr)) {
                // Only the first position of each letter is kept; for example, sort keys "An",
                // "Bo", "Bi" give A to 0 and B to 1. If the list is not ordered by sort key, a
                // letter can occur in several runs and get several headers, while this map still
                // points at the first.
                alphaIndexer.put(currentStr, i);
            }
        }

        Set<String> sectionLetterSet = alphaIndexer.keySet();
        ArrayList<String> sectionList = new ArrayList<String>(sectionLetterSet);
        // Sorted in plain String order, so "#" comes before "A" because its character code is
        // lower.
        Collections.sort(sectionList);
        sectionLetters = new String[sectionList.size()];
        sectionList.toArray(sectionLetters);

        quickAlphabeticBar.setAlphaIndexer(alphaIndexer);
    }

    private String getSectionLetter(String sortKey) {
        String sectionLetter = "#";

        if (sortKey == null) {
            sectionLetter = "#";
        }
        else if (sortKey.trim().length() == 0) {
            sectionLetter = "#";
        }
        else {
            // Only the first character after trimming counts: " zhang" gives "Z", while "1abc" or
            // a key starting with a Chinese character gives "#". The pattern is compiled again on
            // every call.
            char firstChar = sortKey.trim().substring(0, 1).charAt(0);
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            Matcher matcher = pattern.matcher(firstChar + "");
            if (matcher.matches()) {
                sectionLetter = (firstChar + "").toUpperCase();
            }
            else {
                sectionLetter = "#";
            }
        }

        return sectionLetter;
    }

    @Override
    public int getCount() {
        // No null check is needed here because the constructor has already read the list's size.
        return this.contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return this.contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactItemHolder holder = null;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.view_contact_list_item, null);
            holder = new ContactItemHolder();
            holder.quickBadge = (QuickContactBadge) convertView.findViewById(R.id.qcb);
            holder.alphaView = (TextView) convertView.findViewById(R.id.alpha);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.numberView = (TextView) convertView.findViewById(R.id.number);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        }
        else {
            holder = (ContactItemHolder) convertView.getTag();
        }

        ContactBean contact = this.contacts.get(position);
        String name = contact.getDesplayName();
        String number = contact.getPhoneNum();

        holder.nameView.setText(name);
        holder.numberView.setText(number);

        holder.quickBadge.assignContactUri(ContactsContract.Contacts.getLookupUri(
                contact.getContactId(), contact.getLookUpKey()));
        // A photo id of 0 means the contact has no photo, so the default head is shown without
        // querying the provider.
        if(0L == contact.getPhotoId()){
            holder.quickBadge.setImageResource(R.drawable.default_head);
        } else {
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.getContactId());
            InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(this.context.getContentResolver(), uri);
            Bitmap photo = BitmapFactory.decodeStream(input);
            if (input != null) {
                try {
                    // The stream is closed after decoding; a failure to close is ignored because
                    // the bitmap has already been read.
                    input.close();
                } catch (IOException e) {
                    // nothing to do if closing fails
                }
            }
            holder.quickBadge.setImageBitmap(photo);
        }

        // 当前首字母
        String currentStr = getSectionLetter(contact.getSortKey());
        // 上一个首字母，如果没有上一个首字母，那么就为“ ”
        String previewStr = (position - 1) >= 0 ? getSectionLetter(contacts.get(position - 1).getSortKey()) : " ";
        // A header is shown when this row's letter differs from the previous row's. Row 0 compares
        // against " ", which no section letter equals, so the first row always gets a header.
        if (!previewStr.equals(currentStr)) {
            holder.alphaView.setVisibility(View.VISIBLE);
            holder.alphaView.setText(currentStr);
            // The divider is hidden under a header and shown only between two contacts of the same
            // group.
            holder.divider.setVisibility(View.GONE);
        }
        else {
            holder.alphaView.setVisibility(View.GONE);
            if (position == 0) {
                holder.divider.setVisibility(View.GONE);
            }
            else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    private static class ContactItemHolder {
        QuickContactBadge quickBadge;
        TextView alphaView;
        TextView nameView;
        TextView numberView;
        View divider;
    }
}
