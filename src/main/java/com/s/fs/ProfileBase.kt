/*
 * Sealed parent type extended by ReaderInitialiser and ReaderProfiles in this package.
 */
package com.s.fs

sealed class ProfileBase
