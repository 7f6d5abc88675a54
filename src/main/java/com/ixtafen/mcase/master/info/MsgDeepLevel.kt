/*
 * Carries one level result read from a NativeDataReader (level name, finish type, score, hint
 * strings and position); nothing is written back.
 */
package com.ixtafen.mcase.master.info

import com.ew.unity.android.NativeData
import com.ew.unity.android.NativeDataReader
import com.ew.unity.android.NativeDataWriter
import com.ew.unity.android.data.StringNativeData

/**
 * 关卡打点结构体
 */
class MsgDeepLevel : NativeData {

    /**
     * The PASS_TYPE codes describe how a level ended; STATE_BEGIN and STATE_STOP are a separate
     * set that this class never reads or checks.
     */
    companion object {
        const val PASS_TYPE_BASE = 1 //正常通过
        const val PASS_TYPE_EXIT = 2 //中途退出
        const val PASS_TYPE_AD = 3 //广告跳过
        const val PASS_TYPE_TOOLS = 4 //道具跳过
        const val PASS_TYPE_FAIL = 5 //未通过关卡
        const val PASS_TYPE_REPLAY = 6 //通关后重玩

        const val STATE_BEGIN = 1
        const val STATE_STOP = 2
    }

    var level: String = ""
    var finishType: Int = 0
    var score: Int = 0
    var hints: Array<StringNativeData> = arrayOf()
    var position: Int = 0

    override fun reader(reader: NativeDataReader) {
        // A null level becomes "def" and a null hint array becomes an empty array, so neither
        // field is ever null.
        this.level = reader.readString() ?: "def"
        this.finishType = reader.readInt()
        this.score = reader.readInt()
        this.hints = reader.readNativeDataArray(StringNativeData::class.java) ?: arrayOf()
        this.position = reader.readInt()
    }

    override fun writer(writer: NativeDataWriter) {

    }
}
