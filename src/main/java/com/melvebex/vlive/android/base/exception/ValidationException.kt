/*
 * Validation errors that carry only a string resource id for their message. Each subclass fixes
 * one signup error text.
 */
package com.melvebex.vlive.android.base.exception

import androidx.annotation.StringRes
import com.melvebex.vlive.android.R

/**
 * No message text is passed to Exception, so callers must resolve messageResId against resources
 * to show the error.
 */
open class ValidationException(@StringRes val messageResId: Int) : Exception()
class NameException : ValidationException(R.string.signup_error_name)
class EmailException : ValidationException(R.string.signup_error_email)
class PasswordException : ValidationException(R.string.signup_error_password)
class AgeException : ValidationException(R.string.signup_error_age)
class OtpException : ValidationException(R.string.signup_error_otp)
class CharacterException : ValidationException(R.string.signup_error_characters)
