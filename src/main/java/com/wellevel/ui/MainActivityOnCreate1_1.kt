/*
 * Observable source that loads the first_init entry for the fixed new-user bid through DDBUtil and
 * emits it without calling onComplete.
 */
package com.wellevel.ui

import com.aws.dao.databrain.JSDLPD
import com.aws.ddb.DDBUtil
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

object MainActivityOnCreate1_1 : ObservableOnSubscribe<JSDLPD> {

    override fun subscribe(emitter: ObservableEmitter<JSDLPD>) {
        val jsdlpd = JSDLPD()
        jsdlpd.bid = "newuser_foli001"//新注册的用户
        emitter.onNext(DDBUtil.loadDDBWithRangeKey("first_init", jsdlpd))
    }
}
