/*
 * Both properties are mutable and non-null, so a partly filled entry still reads without null
 * checks.
 */
package com.torrozo.videoeditor.model

/**
 * One entry of the free-trial list in the remote database: the account's e-mail and the last day of its trial
 * (yyyy-MM-dd). The no-argument constructor lets the database fill it.
 */
class UserTrial {
    var email: String = ""
    var final_date: String = ""
}
