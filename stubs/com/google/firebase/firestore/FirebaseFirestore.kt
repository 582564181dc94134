// Stand-in for Cloud Firestore (not served; its server can't be had): documents come from the JSON
// file that the system property firestore.data names; without it every query fails.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import java.io.File
import org.json.JSONObject

class FirebaseFirestore private constructor() {

    fun collection(name: String) = CollectionReference(name)

    companion object {
        fun getInstance() = FirebaseFirestore()
    }
}

class CollectionReference(private val name: String) {

    fun get(): Task<QuerySnapshot> = try {
        val docs = JSONObject(File(System.getProperty("firestore.data")!!).readText()).optJSONArray(name)
        Task(QuerySnapshot(List(docs?.length() ?: 0) { DocumentSnapshot(docs!!.getJSONObject(it)) }), null)
    } catch (e: Exception) {
        Task(null, e)
    }
}

class QuerySnapshot(val documents: List<DocumentSnapshot>)

class DocumentSnapshot(private val data: JSONObject) {

    fun getString(field: String) = if (data.isNull(field)) null else data.getString(field)
}
