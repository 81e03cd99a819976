package com.melvebex.vlive.android.base.exception

import androidx.annotation.StringRes
import com.melvebex.vlive.android.R

/** A form field that does not pass its check; [messageResId] says what is wrong. */
open class ValidationException(@StringRes val messageResId: Int) : Exception()

class NameException : ValidationException(R.string.signup_error_name)

/** The e-mail address or mobile number. */
class EmailException : ValidationException(R.string.signup_error_email)

class PasswordException : ValidationException(R.string.signup_error_password)

class AgeException : ValidationException(R.string.signup_error_age)

class OtpException : ValidationException(R.string.signup_error_otp)

/** The captcha characters. */
class CharacterException : ValidationException(R.string.signup_error_characters)
