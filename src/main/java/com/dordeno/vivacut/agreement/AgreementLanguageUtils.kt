package com.dordeno.vivacut.agreement

import com.dordeno.mobile.component.utils.LanguageUtils

object AgreementLanguageUtils {
    // Languages whose agreement links are additionally shown in italics
    fun isSupportedLanguage(): Boolean {
        val strListPlaceholder = "en_fr_de_in_es_tr"
        // Matches the first two letters of the local language against the codes in the list.
        return strListPlaceholder.contains(LanguageUtils.getLocalLanguage().substring(0, 2))
    }
}
