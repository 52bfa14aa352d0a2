/*
 * Declares an empty public interface with no members.
 */
package com.dalronor.smartspaces.domain.authorization.internal

interface GetQrCodesUseCase
