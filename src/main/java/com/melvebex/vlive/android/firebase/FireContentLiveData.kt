package com.melvebex.vlive.android.firebase

import androidx.lifecycle.LiveData
import com.api.model.FireContent
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener

class FireContentLiveData(private val reference: DatabaseReference) : LiveData<FireContent>() {

    private val listener = object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) {
            postValue(snapshot.getValue(FireContent::class.java))
        }
    }

    override fun onActive() = reference.addValueEventListener(listener)

    override fun onInactive() = reference.removeEventListener(listener)
}
