/*
 * Collects written feedback and an optional contact, then hands both to an email app through a
 * mailto intent. Once the mail app has been launched, the next onResume closes this screen.
 */
package com.cytazo.account.multispace

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import com.crashlytics.android.Crashlytics
import com.cytazo.account.multispace.toast.showToast

class FeedbackActivity : AppCompatActivity() {

    /**
     * Set only after startActivity returns normally; onResume reads it to close when the user
     * comes back from the mail app.
     */
    private var feedbackSent = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_feedback)
        title = getString(R.string.feedback_suggest)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        findViewById<Button>(R.id.send).setOnClickListener {
            val content = findViewById<EditText>(R.id.et_feedback_content).text.toString()
            // Anything shorter than 10 characters only shows a toast; for example, a 9-character
            // message is never sent.
            if (content.isEmpty() || content.length < 10) {
                showToast(this@FeedbackActivity, getString(R.string.less_10_word))
            } else {
                val contact = findViewById<EditText>(R.id.et_contact).text.toString()
                // The contact text is appended after three newlines under its own label.
                sendEmail("contact@mail.example", "多开反馈", "$content\n\n\n联系方式：$contact")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (feedbackSent) finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = if (item.itemId == android.R.id.home) {
        finish()
        true
    } else {
        super.onOptionsItemSelected(item)
    }

    fun sendEmail(address: String, title: String, body: String) {
        try {
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:$address")
            intent.putExtra(Intent.EXTRA_SUBJECT, title)
            intent.putExtra(Intent.EXTRA_TEXT, body)
            startActivity(intent)
            feedbackSent = true
        } catch (e: Exception) {
            showToast(this,getString(R.string.no_email))
            Crashlytics.logException(e)
        }
    }
}
