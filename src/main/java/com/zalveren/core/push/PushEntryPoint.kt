package com.zalveren.core.push

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/** Entry point into the singleton graph for push handling; it exposes no bindings yet. */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface PushEntryPoint
