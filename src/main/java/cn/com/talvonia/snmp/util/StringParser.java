/*
 * Extracts the keys written between pairs of '%' in a message. Empty keys are skipped and an
 * unpaired trailing '%' is ignored.
 */
package cn.com.talvonia.snmp.util;

import cn.com.jdls.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class StringParser {    

	public static String  MSGTOKEN = "%";

    public static List splitMessageKey(String message){
		
		List keyList = new ArrayList();
		if(StringUtil.isNullString(message)){
			return keyList;
		}
		int startPos = message.indexOf(MSGTOKEN, 0);

		while (startPos != -1) {

			int endPos = message.indexOf(MSGTOKEN, startPos + 1);

			if(endPos != -1){
				String key = message.substring(startPos + 1, endPos);
				if (!StringUtil.isNullString(key)) {
					keyList.add(key);
				}

				// The search resumes after the closing token, so "%a%b%c%" gives [a, c].
				startPos = message.indexOf(MSGTOKEN, endPos + 1);
			}else{
				startPos = -1;
			}
		}		
		
		return keyList;
	}
	

}
