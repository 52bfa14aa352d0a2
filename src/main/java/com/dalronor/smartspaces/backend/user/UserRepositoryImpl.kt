/*
 * Implements the domain's UserRepository. It delegates the three login forms to StartupAndLogin,
 * reads the user's id over GraphQL, and changes the password over REST. The password change
 * triggers BackendRefresh.User through ObservableRetrofitCallFactory.
 */
package com.dalronor.smartspaces.backend.user

import com.dalronor.response.Result
import com.dalronor.smartspaces.backend.BackendRefresh
import com.dalronor.smartspaces.backend.StartupAndLogin
import com.dalronor.smartspaces.backend.apollo.user.GetUserQuery
import com.dalronor.smartspaces.backend.model.ChangeUserPassword
import com.dalronor.smartspaces.backend.transport.ObservableRetrofitCallFactory
import com.dalronor.smartspaces.backend.transport.RestApi
import com.dalronor.smartspaces.backend.transport.graphql.GraphQlDataSource
import com.dalronor.smartspaces.domain.user.internal.User
import com.dalronor.smartspaces.domain.user.internal.UserRepository

internal class UserRepositoryImpl(
    private val startupAndLogin: StartupAndLogin,
    private val graphQlDataSource: GraphQlDataSource,
    private val restApi: RestApi,
    private val observableRetrofitCallFactory: ObservableRetrofitCallFactory
) : UserRepository {

    override suspend fun usernamePasswordLogin(username: String, password: String): Result<Unit> =
        startupAndLogin.usernamePasswordLogin(username, password)

    override suspend fun oAuthLogin(redirectedUri: String): Result<Unit> = startupAndLogin.oAuthLogin(redirectedUri)

    override suspend fun externalTokenLogin(authenticationToken: String): Result<Unit> =
        startupAndLogin.externalTokenLogin(authenticationToken)

    /**
     * A success without a viewer becomes Result.Error, so a success always carries a User, which
     * holds only the viewer's id. A failed query is returned as it is.
     */
    override suspend fun getUser(): Result<User> = when (val result = graphQlDataSource.query(GetUserQuery())) {
        is Result.Success -> result.data?.viewer?.let { Result.Success(User(it.id)) } ?: Result.Error("no viewer")
        is Result.Error -> result
    }

    /**
     * The user is read again afterwards, so everyone sees the changed user.
     */
    override suspend fun changePassword(currentPassword: String, newPassword: String): Result<Unit> =
        restApi.changePassword(ChangeUserPassword(currentPassword, newPassword))
            .onSuccess { observableRetrofitCallFactory.refresh(BackendRefresh.User) }
            .mapToUnit()
}
