/*
 * Reads the device address book: every phone number with the contact's name, as contact entries
 * grouped under the first pinyin letter of the name ("#" when that is not a letter) and ordered by
 * PinyinComparator. Numbers lose spaces, dashes and a leading +86, and each number is listed once.
 * The READ_CONTACTS permission must be granted.
 */
package com.evsator.yiqiphone.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.evsator.yiqiphone.bean.ContactSortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PhoneUtil {

    public static List<ContactSortModel> getAddressBook(Context context) {
        List<ContactSortModel> book = new ArrayList<>();
        Set<String> phones = new HashSet<>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor == null) {
            return book;
        }
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String phone = cursor.getString(1);
                if (phone == null) {
                    continue;
                }
                phone = phone.replace(" ", "").replace("-", "");
                if (phone.startsWith("+86")) {
                    phone = phone.substring(3);
                }
                if (phone.isEmpty() || !phones.add(phone)) {
                    continue;
                }
                if (name == null || name.isEmpty()) {
                    name = phone;
                }
                String spell = PinyinToolkit.cn2Spell(name);
                String letter = spell.isEmpty() ? "#" : spell.substring(0, 1).toUpperCase();
                if (!letter.matches("[A-Z]")) {
                    letter = "#";
                }
                book.add(new ContactSortModel(letter, phone, name));
            }
        } finally {
            cursor.close();
        }
        Collections.sort(book, new PinyinComparator());
        return book;
    }
}
