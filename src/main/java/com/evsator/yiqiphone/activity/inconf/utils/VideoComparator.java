/*
 * Orders users for a video list. Role 6 comes first, then roles 1 and 2, then other roles
 * ascending. Within one role, the own user comes first, users with open video precede the rest,
 * and ties fall back to sort letters.
 */
package com.evsator.yiqiphone.activity.inconf.utils;

import com.prirozo.conference.domain.UserBean;

import java.util.Comparator;

/**
 * 视频列表排序
 * */
public class VideoComparator implements Comparator<UserBean> {

	@Override
	public int compare(UserBean lhs, UserBean rhs) {
		// Only the sign of each return matters to sorting; the magnitudes 2, 3 and 4 carry no
		// extra meaning.
		int result = 0;
		if (lhs.getRole() != rhs.getRole()) {
			if (lhs.getRole() == 6) {
				return -1;
			} else if (rhs.getRole() == 6) {
				return 4;
			}

			if(lhs.getRole() == 1){
				return -1;
			}else if(rhs.getRole() == 1){
				return 4;
			}
			if(lhs.getRole() == 2){
				return -1;
			}else if(rhs.getRole() == 2){
				return 4;
			}
			
			result = lhs.getRole() - rhs.getRole() > 0 ? 4 : -1;
		} else {
			if (lhs.isMe()) {
				return -1;
			} else if (rhs.isMe()) {
				return 3;
			}

			if (lhs.isVideoOpen() == rhs.isVideoOpen()) {
				// "@" sorts ahead of every other letter and "#" after them; for example, "@" vs
				// "B" gives -1 and "#" vs "B" gives 1.
				if (lhs.getSortLetters().equals(rhs.getSortLetters())) {
					result = 0;
				} else if (lhs.getSortLetters().equals("@") || rhs.getSortLetters().equals("#")) {
					return -1;
				} else if (lhs.getSortLetters().equals("#") || rhs.getSortLetters().equals("@")) {
					return 1;
				} else {
					result = lhs.getSortLetters().compareTo(rhs.getSortLetters());
				}
			} else {
				if (lhs.isVideoOpen()) {
					result = -1;
				} else {
					result = 2;
				}
			}
		}
		return result;
	}

}
