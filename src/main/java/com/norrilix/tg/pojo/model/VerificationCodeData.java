/*
 * Payload type with no fields, used as the data type of VerificationCodeDataResult.
 */
package com.norrilix.tg.pojo.model;

public class VerificationCodeData {
}
