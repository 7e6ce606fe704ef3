/*
 * Checks whether the signed-in account has an active free trial stored in Firebase. The
 * constructor reads the saved account name and type from preferences and, only if both are
 * present, registers a listener on the trial list. The listener is asynchronous, so isUserTrial
 * reads false until data arrives. Each update scans every entry for a matching email with a valid
 * end date.
 */
package com.torrozo.videoeditor.freetrial

import android.accounts.Account
import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.torrozo.videoeditor.App
import com.torrozo.videoeditor.model.UserTrial
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class FreeTrial {
	/**
	 * Only ever set to true, so once a trial is found it stays true for this instance.
	 */
	var isUserTrial = false

	init {
        val authUser = App.get().projectSp.getString("authAccount", "")
        val accountType = App.get().projectSp.getString("accountType", "")
		if (!authUser.isNullOrEmpty() && !accountType.isNullOrEmpty()) {
            //load the user with email
            loadUserWithEmail(Account(authUser, accountType))
        }
    }

	fun loadUserWithEmail(account: Account) {
        // addValueEventListener keeps listening, so onDataChange runs again on every later change
        // to the node.
        FirebaseDatabase.getInstance().getReference("android_users_trial").addValueEventListener(object : ValueEventListener {

           override fun onDataChange(dataSnapshot: DataSnapshot) {

               val datas = dataSnapshot.children

               for (ds in datas) {

                   val objS = ds.getValue(UserTrial::class.java) as UserTrial

                   if (objS.email != account.name) continue

                   val finalDate = objS.final_date

                   val isValid = dateIsValid(finalDate)

                   if (isValid) {
                       Log.v("FIREBASE_TRIAL", "ENABLE")
                       // Breaking at the first valid match stops scanning any other entries for
                       // the same email.
                       this@FreeTrial.isUserTrial = true
                       break
                   }
               }
           }

           override fun onCancelled(error: DatabaseError) {
				   Log.v("FIREBASE_TRIAL", error.details)
           }

			fun dateIsValid(date: String): Boolean {
				val format = SimpleDateFormat("yyyy-MM-dd")

				val currentDate = Date()

				val cal = Calendar.getInstance()

				currentDate.time = cal.timeInMillis

				// An empty date returns false before parse is reached.
				return if (date.length == 0) {
					Log.v("FIREBASE_TRIAL", "DATE NOT FOUND")
					false
				} else if (currentDate.compareTo(format.parse(date)) <= 0) {
					true
				} else {
					Log.v("FIREBASE_TRIAL", "EXPIRED")
					false
				}
			}
		})
	}
}
