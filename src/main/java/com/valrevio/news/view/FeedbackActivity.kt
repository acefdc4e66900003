/*
 * Collects free-text feedback and appends it to the feedback array of a single Firestore document,
 * then thanks the user in a dialog whose button closes the screen. Blank input only raises a
 * snackbar. A throw while setting up the write and a failed write both end in the same failure
 * snackbar.
 */
package com.valrevio.news.view

import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.androidlive.news.marathi.R
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.valrevio.news.util.DialogCallback
import com.valrevio.news.util.DialogHelper
import com.valrevio.news.util.Util

class FeedbackActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_feedback)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)


        val submit = findViewById<Button>(R.id.submit)
        submit.setOnClickListener {
            val feedback = findViewById<EditText>(R.id.feedback)
            val text = feedback.text.toString()
            // isBlank treats whitespace-only text as empty, so such text is never sent.
            if (text.isBlank()) {
                Util.showSnackbar(this@FeedbackActivity, getString(R.string.feedback_error))
            } else {
                //store the feedback in Firestore
                try {
                    val db = FirebaseFirestore.getInstance()
                    val settings = FirebaseFirestoreSettings.Builder()
                            .setPersistenceEnabled(false)
                            .build()
                    // Firestore throws if settings are changed after the instance has been used.
                    // Comparing first skips the call when they already match, and the catch below
                    // turns any such throw into the failure snackbar.
                    if (db.getFirestoreSettings() != settings)
                        db.setFirestoreSettings(settings)
                    // The collection name is the package-style string with its dots removed.
                    // update fails rather than creating the document when it does not exist, and
                    // that lands in the failure branch.
                    val documentReference = db.collection("com.androidlive.news.marathi".replace(".", "")).document("userfeedback")
                    // arrayUnion adds the text only if that exact string is not already in the
                    // array, so identical feedback is stored once.
                    // The thanks show only once the feedback is stored; a failed write says so.
                    documentReference.update("feedback", FieldValue.arrayUnion(text)).addOnCompleteListener { task ->
                        if (!task.isSuccessful) {
                            Util.showSnackbar(this@FeedbackActivity, "Feedback could not be sent")
                            return@addOnCompleteListener
                        }
                        DialogHelper.showDialog(this@FeedbackActivity, "", getString(R.string.feedback_thanks), getString(R.string.close), null, object : DialogCallback {
                            override fun onPositive() {
                                // Closing the thanks dialog also closes the feedback screen.
                                finish()
                            }

                            override fun onNegative() {

                            }
                        })
                    }
                } catch (e: Exception) {
                    Util.showSnackbar(this@FeedbackActivity, "Feedback could not be sent")
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow, enabled in onCreate, just finishes this activity.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}
