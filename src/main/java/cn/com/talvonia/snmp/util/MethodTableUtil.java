/*
 * Parses and edits execution-detail strings: records separated by ';', each a comma list of
 * key=value fields whose first field is guid and whose fourth is endDate, as the sample in main
 * shows. resolveGuid takes the guid from one record, and extractExistsDetail finds the record with
 * that guid inside a whole detail string. existsEndDate tests whether a record has a non-empty end
 * date, and replaceExeDetail swaps the found record for an updated one. The methods are static and
 * hold no state, so callers chain them in that order. main shows how to keep only the last 100
 * records.
 */
package cn.com.talvonia.snmp.util;

import cn.com.jdls.foundation.util.StringUtil;

public class MethodTableUtil {

	/**
	 * 根据执行详细resolveGuid
	 * 
	 * @param currentExeDetail
	 * @return String
	 */

	public static String resolveGuid(String currentExeDetail) {

		// Only the first comma field is read, so the guid must come first in the record. A string
		// made only of commas splits to an empty array because split drops trailing empty strings;
		// the length check guards that case.
		String[] component = currentExeDetail.split(",");
		// Stays null whenever the first field is not a single key=value pair with a value.
		String guid = null;
		if (component.length > 0) {
			String guidStr = component[0];
			String[] guidCom = guidStr.split("=");
			// Requiring exactly two parts rejects both an empty value and a value containing '='.
			// "guid=ab" gives "ab". "guid=" splits to one part and "guid=a=b" to three, so both
			// leave null.
			if (guidCom.length == 2) {
				guid = guidCom[1];
			}
		}

		return guid;
	}

	public static String resolveGuidFromMethodName(String methodName) {
		// Returns the text after the last "##": for "run##ab", lastIndexOf gives 3, so the
		// substring starts at 5 and yields "ab". Without "##", lastIndexOf is -1, so the start is
		// 1 and only the first character is dropped.
		return methodName.substring(methodName.lastIndexOf("##") + 2,
				methodName.length());
	}

	/**
	 * 从原始的执行详细中提取出指定guid对应的执行详细
	 * 
	 * @param guid
	 * @param orgExeDetail
	 * @return String
	 */

	public static String extractExistsDetail(String guid, String orgExeDetail) {
		// A guid that StringUtil.isNullString rejects yields null before orgExeDetail is read.
		if (StringUtil.isNullString(guid)) {
			return null;
		}
		// 从原始的执行详细中提取出相应的执行详细
		String extracted = null;
		// The search key includes the "guid=" prefix so the match lands on the start of a record;
		// if the text occurs more than once, the first occurrence wins.
		int spos = orgExeDetail.indexOf("guid=" + guid);

		if (spos != -1) {
			// A record ends at the next ';', but the last record has none, so the end of the
			// string is used instead. Example: in "guid=a,endDate=;guid=b,endDate=x" with guid
			// "b", spos is 16 and no ';' follows, giving "guid=b,endDate=x".
			int epos = orgExeDetail.indexOf(";", spos);
			if (epos == -1) {
				epos = orgExeDetail.length();
			}
			// The ';' is excluded, so the result can be passed to replaceExeDetail as the text to
			// replace while the separator stays in place.
			extracted = orgExeDetail.substring(spos, epos);
		}
		return extracted;
	}

	/**
	 * 执行详细中结束时间是否存在
	 * 
	 * @param exeDetail
	 * @return boolean
	 */
	public static boolean existsEndDate(String exeDetail) {
		// Index 3 is the endDate field in the guid,threadID,startDate,endDate,last layout. A
		// record with fewer than four fields counts as having no end date.
		String strCom[] = exeDetail.split(",");
		if (strCom.length > 3) {
			String endDateStr = strCom[3];
			String endDateCom[] = endDateStr.split("=");
			// As in resolveGuid, "endDate=" splits to a single part because the trailing empty
			// string is dropped, so an empty end date fails here. "endDate=x" gives two parts with
			// a non-empty value and returns true.
			if (endDateCom.length == 2) {
				if (!StringUtil.isNullString(endDateCom[1])) {
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * replace
	 * 
	 * @param orgDetail
	 * @param existsDetail
	 * @param currentDetail
	 * @return
	 */
	public static String replaceExeDetail(String orgDetail, String existsDetail,
			String currentDetail) {

		// 替换已经存在的执行详细
		return StringUtil.replaceStr(orgDetail, existsDetail,
				currentDetail);
	}

	/**
	 * Keeps only the last 100 records of a sample detail string and prints them.
	 */
	public static void main(String[] args) {
		
		//取最后的100条记录
		String detail="guid=6e3a0cc9a69748d89c8c04757379502b,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=df87243cdadf44e8b848ff1a44e48551,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=09ef9e8ff490491fa4c73a33ccfc9398,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=4a596160c49d4e7aaa6630338ada5850,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=16235f3f71d9456f94c49a004703c5df,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=3fd84398dce34f51896c5bf149c4feee,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=f38ad43766ef4172956fddda8f24cff1,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=1c6c03b7657941a993897dd94a11fd34,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=1b0249cb81804fe7824da4ab213e7c5f,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=ec738272618746d9b9d6c31ea05eb3d9,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=cc99a199a4c346a8ad3784ea7cad264f,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=7c3809b2fe36465ea72b5da5796993cf,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=e0174ac436fd46f69dfc2307ad1eab34,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=ef3646cb1af44fa29afaa6d422dea3ef,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=5cd6e42c1b8a4409bd4577ac7f7ad4d2,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=6b374e7b1eff40d58af605e79fb53ef1,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=045b81738cc4439ca54aea2efd4243a2,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=e12dd4955ac741e49ab91e510763e019,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=410630ad1b754abfbea3f551c7ac8aa0,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=b0344f269c80468e8f349943d4f2db15,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=68f1939f4c154b159e8f69ffc15e543a,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=af45abbd90cd4610910502947d767778,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=c7e5f7996ef747578d363155c65131c4,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=bf707382bd1041fab395ce07e49dfda3,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=7c1fa47a6d894e83ac25a890a7fbe206,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=32e8411cf3ab406fa67b90c00bbbeb17,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=424a7eec884c491a9874303f44a28aae,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=bd2ea21614254dad8c9d81dc86715548,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=ddeda11e97b34905be3e9dc93be35249,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=65985ca564a54146b782ff7c1d6a10a6,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=d0402f670de54dc2aa266666653915ea,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=ddea0fb8c3bc49c9aa8800713be4ad24,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=1efaecb15c3c404a838fbb9e284c6f54,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=8a1256d67b204ea3bb75d8e6ca79f2c6,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=f008e3e8f1e448f2a567feaf2e3032c2,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=38bfb3b41d8d4794a02927a2177da690,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=a1ab39d7b9f54dde83e0736eb9796799,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=c30261f1935d4daca4737524ce81cdba,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=bb8cbc71ebe643d4ba2a51a0822bebf8,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=facfbef65e9a47188e8b44a95ac334f2,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=3524adfbc1fa408caffc010349ca9ad4,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=3db4f1cd7cc0406ca76ac7c209b3d3f3,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=d4ba5061339e4fee85a7c7897ed912c1,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=46c98af733a14c80bb2ab4042e98c90e,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=2113fcee76f448da8c8f4e5c958f191c,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=2000e87bf286405894226a480e9f8160,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=1dba2ee07c12442a8de8e457b3d95b0a,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=d0ad3d2cd4f6471ab1960b542e03b275,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=dff4e4b340a2444fbaafdc45e4c1aaea,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=5c309034a85c4ef490c94c39a2125521,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=29e4c8eabcd640b8a51dee29e189d9bd,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=d202bd1327114e8ba194b2e1ed4de224,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=3b95acfc55614e0bbf20e871d17b500a,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=a306152c6f4f486db3ee936cc2bac136,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=8bec1fc3ea20456194acd2d91262d197,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=b4c2f48a4f6f4d029d8e44208c9d1604,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=57278d0d3d38429b9c0637e6e69c3da0,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=f94dc3d678be442b89a99edea95325c6,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=e528e93a06c24eeabf2305957f30d648,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=cc691368e53c49d9b48599e4509d7f9b,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=89171fad0b6a4eb79c50ee9b97944d50,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=e574582eeaf14044b55d747bdfdf6440,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=a9de382920004619a19452d0ce785293,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=c78db2a6986e4d84a253dffeb36e7468,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=bc9ff6e21a4045f49a899b4503eb74eb,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=833122cdb3164651aaa67158cd88c2c2,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=9defed767d1f4a6e8127cc62e2f693e6,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=ca432237d6f94f02bc676bfae00ace7c,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=ef34c26ce7e645009436af3f0f1a4ffa,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=28ef6658503648cd880159cbd3c9d0e6,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=2d7e281dc7f1437fb9e9b1ba30c9e1b2,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=04f5261c1ce04e44815892dfe7e430fd,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=edd2e23a70de4c158c69732962dddc0f,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=cbc6e7db46fa4265a738111d15237222,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=13498c1c583c43a780484dd701579a60,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=1b15a6edf42246b2bf14fe3cc71c5abe,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=9d99ad2bde3646f0a81346a5aa72e880,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=f9d0bf1cdae24fdcaa63bc4f011358f8,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=3ddff1cb80534a198c745e9080191429,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=be5c31eaf77740a8a9a45d316dd3d064,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=5218a0453ba046b4bcbcca90af9f727c,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=616ca5ef26bd42e8b0ae754ead226e4d,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=ccac263ea104488bb5534384af22ee00,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=e515d06a38534470afe4588507a20b69,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=ce463b134f374d149e3f01f7a2e419d1,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=474be5c89ec44e2e87061162b2f6c0cf,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=ef9c91f2e99c4752ae9a3bb0550bfd9d,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=f01d2abe614840228323336ca5098e21,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=a4acab985fcc45e0ab7a5a16b55d8afb,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=e170723cce9f4e5aa9243702c2994b3c,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=57fbb8f5312b48dc9d5fbaf10336fbd4,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=c70e328399e64b8a8ec8472a5d456e55,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=d04eb44a963a4e0283905fad32cad44b,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=ceaff2acec374e1dafc4bba3ec00a9a8,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=cce7fa621ead49e19ea61e6ea5165cef,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=b540187c587946c5a1ad1b7aaa22f88e,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=c25c04a6b25443d5879799f7a02cebb8,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=c8d54d37b22e4876aa1379658237799b,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=7e3df349ec014fa7b66e22753d87f6a1,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=3c3413040e9a47b594f88552c36250f7,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=;guid=860986316516498ca0b78a5960daaa63,threadID=11,startDate=2010-12-13 18:03:39,endDate=,last=";
		// Each element is one record; the sample has no trailing ';', so no empty element is
		// dropped or counted.
		String[] details=detail.split(";");
		
		StringBuffer newDetail=new StringBuffer();
		// Only a string with more than 100 records is rebuilt. With 100 or fewer, newDetail stays
		// empty and an empty line is printed.
		if(details.length>100){
			// Starting at length-100 copies exactly the last 100 records: with 103 records, j runs
			// from 3 to 102. Each record is followed by ';', so the result ends with a separator
			// the input did not have.
			for(int j=details.length-100;j<details.length;j++){
				newDetail.append(details[j]).append(";");
			}
		}
		System.out.println(newDetail);
	}

}
