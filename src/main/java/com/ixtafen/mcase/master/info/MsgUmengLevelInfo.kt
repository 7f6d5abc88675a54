package com.ixtafen.mcase.master.info

/**
 * Gson target for the level JSON of message 2; no field of it is read.
 */
class MsgUmengLevelInfo
