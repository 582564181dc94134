/*
 * Shows a name field with a sign-in button and a privacy link. The button greets a non-blank name
 * by toast and otherwise flags the field, and the link opens PrivacyActivity.
 */
package me.melralix.com.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import me.melralix.com.PrivacyActivity
import me.melralix.com.R

class Signin : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signin)
        val name = findViewById<EditText>(R.id.name)!!
        findViewById<View>(R.id.sign_in)!!.setOnClickListener {
            // An empty or whitespace-only name is blank, so it gets the error and no toast.
            if (name.text.isBlank()) {
                name.error = getString(R.string.name_required)
            } else {
                // The name is trimmed first, so "  Ann " gives "Hello, Ann!".
                Toast.makeText(this, getString(R.string.hello, name.text.trim()), Toast.LENGTH_SHORT).show()
            }
        }
        findViewById<View>(R.id.privacy)!!.setOnClickListener {
            startActivity(Intent(this, PrivacyActivity::class.java))
        }
    }
}
