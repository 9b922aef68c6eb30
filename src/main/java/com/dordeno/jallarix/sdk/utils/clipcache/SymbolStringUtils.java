/*
 * Splits text on pairs of percent signs into an ordered list of plain runs and symbol names,
 * recording each piece's offsets in the source string. hasPairedPercent is a cheap pre-check.
 * findSymbolString locates one %...% pair starting from a given offset. splitBySymbols calls it
 * repeatedly, then fills the gaps before, between and after the pairs with plain pieces, so the
 * list covers the whole input in order.
 */
package com.dordeno.jallarix.sdk.utils.clipcache;

import android.text.TextUtils;

import com.dordeno.jallarix.sdk.model.editor.SymbolStringInfo;

import java.util.ArrayList;

public class SymbolStringUtils {

    /**
     * Counts every '%' and returns true only for a nonzero even count: "a%x%b" has 2 and gives
     * true, while "%x" has 1 and gives false. It does not check that the signs enclose anything,
     * so "%%" also passes.
     */
    public static boolean hasPairedPercent(String inputStr) {
        if (inputStr == null)
            return false;

        int posPercent = inputStr.indexOf("%", 0);
        int percentCount = 0;
        while (-1 != posPercent) {
            percentCount++;
            posPercent = inputStr.indexOf("%", posPercent + 1);
        }

        if (percentCount % 2 == 0 && percentCount > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * inputStr 原始字符串 searchedStartIndex
     * 要搜索定位的开始位置，作为输入参数用于后续的搜索，推进进度不搜索整个字串。 return 定位到的字符串结果，找不到返回null 备注：
     * 每次从指定的开始位置searchedStartIndex向后搜索某个%号到下一个%号之间的字符串内容，成对的%%中间不能有%号。
     */
    public static SymbolStringInfo findSymbolString(String inputStr, int searchedStartIndex) {

        if (inputStr == null)
            return null;

        // The stored offsets are those of the two percent signs themselves, and the symbol text
        // excludes both. For example, "ab%City%c" searched from 0 gives start 2, end 7 and the
        // text "City".
        int posPercent = inputStr.indexOf("%", searchedStartIndex);
        if (-1 == posPercent) {
            return null;
        }

        // A lone '%' with no later partner yields null, so it ends up inside a plain piece.
        int posClosingPercent = inputStr.indexOf("%", posPercent + 1);
        if (-1 != posClosingPercent && posClosingPercent > posPercent) {
            SymbolStringInfo tmpInfo = new SymbolStringInfo();
            tmpInfo.setmStartPSPosInOriString(posPercent);
            tmpInfo.setmEndPSPosInOriString(posClosingPercent);
            tmpInfo.setmSymbolString(inputStr.substring(posPercent + 1, posClosingPercent));
            return tmpInfo;
        } else {
            return null;
        }
    }

    /*
     * 分解param:inputString字符串 1.先用findSymbolString把成对%之间的符号串依次分解出来
     * 2.该方法完成后，返回一个有序的SymbolStringInfo的list，包含符号串以及它们之间和前后的普通字符串。
     */
    public static ArrayList<SymbolStringInfo> splitBySymbols(
            String inputString) {
        ArrayList<SymbolStringInfo> destList = new ArrayList<SymbolStringInfo>();
        // Null or empty input gives an empty list rather than a single empty plain piece.
        if (TextUtils.isEmpty(inputString)) {
            return destList;
        }

        ArrayList<SymbolStringInfo> symbolInfoList = new ArrayList<SymbolStringInfo>();
        int searchedStartPosInOriString = 0;
        int inputStringLength = inputString.length();
        while (searchedStartPosInOriString < inputStringLength) {
            SymbolStringInfo tmpPair = SymbolStringUtils.findSymbolString(
                    inputString, searchedStartPosInOriString);
            if (tmpPair == null) {
                break;
            }

            // The search resumes one past the closing '%', so that sign is never reused as an
            // opening one. "%a%b%c%" yields the symbols a and c, and "b" becomes plain text.
            searchedStartPosInOriString = tmpPair.getmEndPSPosInOriString() + 1;

            symbolInfoList.add(tmpPair);
        }

        if (symbolInfoList.size() > 0) {
            int searchedPosInOriString = 0;

            for (int i = 0; i < symbolInfoList.size(); i++) {
                SymbolStringInfo tmpInfo = symbolInfoList.get(i);
                if (tmpInfo != null) {
                    // This builds a plain piece for the gap between the previous pair (or the
                    // string start) and this pair's opening '%'. Its end offset is exclusive,
                    // unlike a symbol piece, whose end is the closing '%' itself.
                    if (tmpInfo.getmStartPSPosInOriString() > searchedPosInOriString) {
                        String tmpString = inputString.substring(
                                searchedPosInOriString,
                                tmpInfo.getmStartPSPosInOriString());

                        SymbolStringInfo plainInfo = new SymbolStringInfo();
                        plainInfo.setmStartPSPosInOriString(searchedPosInOriString);
                        plainInfo.setmEndPSPosInOriString(tmpInfo
                                .getmStartPSPosInOriString());
                        plainInfo.setmSymbolString(tmpString);
                        plainInfo.setSymbolStr(false);
                        destList.add(plainInfo);
                    }

                    destList.add(tmpInfo);

                    if (i == symbolInfoList.size() - 1) {
                        // After the last pair, any text past its closing '%' becomes a trailing
                        // plain piece that ends at the string length.
                        if (tmpInfo.getmEndPSPosInOriString() + 1 < inputStringLength) {
                            String tmpString = inputString.substring(tmpInfo
                                            .getmEndPSPosInOriString() + 1,
                                    inputStringLength);

                            SymbolStringInfo plainInfo = new SymbolStringInfo();
                            plainInfo.setmStartPSPosInOriString(tmpInfo
                                    .getmEndPSPosInOriString() + 1);
                            plainInfo.setmEndPSPosInOriString(inputStringLength);
                            plainInfo.setmSymbolString(tmpString);
                            plainInfo.setSymbolStr(false);
                            destList.add(plainInfo);
                        }
                    } else {
                        // This moves the gap start past the current closing '%' for the next pair.
                        // It is only needed when another pair follows.
                        searchedPosInOriString = tmpInfo
                                .getmEndPSPosInOriString() + 1;
                    }
                }
            }
        } else {
            // When no pairs are found, the whole input, including any lone '%', becomes one plain
            // piece.
            SymbolStringInfo plainInfo = new SymbolStringInfo();
            plainInfo.setmStartPSPosInOriString(0);
            plainInfo.setmEndPSPosInOriString(inputStringLength);
            plainInfo.setmSymbolString(inputString);
            plainInfo.setSymbolStr(false);

            destList.add(plainInfo);
        }

        return destList;
    }
}
