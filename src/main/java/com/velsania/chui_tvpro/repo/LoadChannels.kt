package com.velsania.chui_tvpro.repo

import com.google.firebase.firestore.Query
import com.velsania.chui_tvpro.data.cache.DocCache
import com.velsania.chui_tvpro.models.Channel
import com.velsania.chui_tvpro.repo.internal.awaitResult

/** Fetches channels ordered by `order` and stores them in the
 *  `content:channels` disk cache. */
suspend fun ContentRepo.fetchChannels(): List<Channel> {
    val snap = awaitResult(
        ContentRepo.firestore.collection("channels")
            .orderBy("order", Query.Direction.ASCENDING).get(),
    )
    val channels = snap.documents.map { doc -> doc.toChannel() }
    // The cache is written only after every document has mapped, so a mapping exception leaves the
    // previous entry untouched.
    DocCache.put(
        "content:channels",
        channels,
    )
    return channels
}
