/*
 * Builds the MIB master entity for a parsed MIB from its name, a fixed order number of 10, and a
 * description assembled from the MIB's comments.
 */
package jp.co.evnotec.hinemos.importtool.master.mib;

import com.clustercontrol.snmptrap.ejb.entity.SnmpTrapMibMasterData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.percederberg.mibble.Mib;
import net.percederberg.mibble.MibSymbol;

/**
 * MIBエンティティファクトリ <BR>
 */
public class MibFactory {
	/** オーダーNo */
	private static final int OEDER_NO = 10;

	/**
	 * MIBのエンティティ作成 <BR>
	 * 
	 * @param mib MIBの情報
	 * @return 作成したMIBのエンティティ
	 */
	public SnmpTrapMibMasterData create(Mib mib) {
		if (mib == null) {
			return null;
		}

		SnmpTrapMibMasterData entity = new SnmpTrapMibMasterData();

		// MIB名
		entity.setMib(mib.getName());
		// オーダー番号
		entity.setOrderNo(OEDER_NO);

		// The description joins the header comment, the first symbol's comment and the footer
		// comment, with "; " placed only between parts that are present; a header "H" and a footer
		// "F" give "H; F".
		StringBuilder ret = new StringBuilder();
		if (mib.getHeaderComment() != null) {
			ret.append(mib.getHeaderComment());
		}
		List<MibSymbol> symbols = (ArrayList<MibSymbol>)mib.getAllSymbols();
		if (symbols.size() > 0) {
			MibSymbol symbol = symbols.get(0);
			if (symbol.getComment() != null) {
				if (ret.length() > 0) {
					ret.append("; ");
				}
				ret.append(symbol.getComment());
			}
		}
		if (mib.getFooterComment() != null) {
			if (ret.length() > 0) {
				ret.append("; ");
			}
			ret.append(mib.getFooterComment());
		}

		// コメントから「*」を削除
		String descriptionStr = ret.toString().replaceAll(
				"(\\*)+",
				"");
		// MIBの説明は256Byteまでしか許可しない
		try {
			byte[] byteArray = descriptionStr.toString().getBytes(
					"UTF-8");
			// Text longer than 256 bytes in UTF-8 is replaced by the string decoded from its first
			// 256 bytes. The catch is not reached, because every Java platform supports UTF-8.
			if (byteArray.length > 256) {
				descriptionStr = new String(
						byteArray,
						0,
						256,
						"UTF-8");
			}
		} catch (UnsupportedEncodingException e) {

		}
		entity.setDescription(descriptionStr);

		return entity;
	}
}
