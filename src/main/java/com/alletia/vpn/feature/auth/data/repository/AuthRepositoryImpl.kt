/*
 * Runs a two-step login. initiateAuth sends an email and an optional referral code and returns a
 * session. confirmAuth then sends that session's UUID with a confirmation code and returns tokens.
 * Both methods turn ApiResult into a Kotlin Result. Only a successful confirmation writes the
 * tokens and user UUID to local session storage.
 */
package com.alletia.vpn.feature.auth.data.repository

import com.alletia.shared.core.data.dataSource.session.LocalSessionDataSource
import com.alletia.shared.core.data.model.vpn.api.ApiResult
import com.alletia.vpn.data.remote.api.dto.sirius.auth.request.AuthInitiateRequestDto
import com.alletia.vpn.feature.auth.data.datasource.remote.AuthRemoteDataSource
import com.alletia.vpn.feature.auth.data.dto.request.AuthConfirmRequestDto
import com.alletia.vpn.feature.auth.data.mapper.toDomain
import com.alletia.vpn.feature.auth.domain.model.AuthSession
import com.alletia.vpn.feature.auth.domain.model.AuthTokens
import com.alletia.vpn.feature.auth.domain.repository.AuthRepository
import kotlinx.coroutines.CancellationException

class AuthRepositoryImpl(
    private val remoteDataSource: AuthRemoteDataSource,
    private val localDataSource: LocalSessionDataSource,
) : AuthRepository {

    override suspend fun initiateAuth(
        email: String,
        referralCode: String?,
    ): Result<AuthSession> {
        return try {
            val request = AuthInitiateRequestDto(
                email = email,
                referralCode = referralCode
            )
            val response = remoteDataSource.initiateAuth(request)
            // An ApiResult.Error becomes a failure whose Exception message is the server's error
            // code, so callers must read that message to tell errors apart.
            when (response) {
                is ApiResult.Success -> Result.success(response.data.toDomain())
                is ApiResult.Error -> Result.failure(Exception(response.error.code))
            }
        } catch (e: CancellationException) {
            // Coroutine cancellation is rethrown instead of being wrapped, so a cancelled caller
            // stops rather than receiving a failure Result.
            throw e
        } catch (e: Exception) {
            // Any other exception thrown while sending the request or mapping the response becomes
            // a failure Result instead of propagating.
            Result.failure(e)
        }
    }

    override suspend fun confirmAuth(
        sessionUuid: String,
        confirmationCode: String,
    ): Result<AuthTokens> {
        return try {
            val request = AuthConfirmRequestDto(
                sessionUuid = sessionUuid,
                confirmationCode = confirmationCode
            )
            val response = remoteDataSource.confirmAuth(request)
            when (response) {
                is ApiResult.Success -> {
                    val tokens = response.data.toDomain()
                    // Tokens are saved before success is returned. If saving throws, the outer
                    // catch reports a failure even though the server has already confirmed the
                    // login.
                    localDataSource.saveUserData(
                        accessToken = tokens.accessToken,
                        refreshToken = tokens.refreshToken,
                        userUuid = tokens.userUuid
                    )
                    Result.success(tokens)
                }
                is ApiResult.Error -> Result.failure(Exception(response.error.code))
            }
        } catch (e: CancellationException) {
            // Follows the same cancellation rule as initiateAuth.
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
