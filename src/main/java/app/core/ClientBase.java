package app.core;

/**
 * Declares no members, so all of its behaviour comes from BaseClient.
 */
public class ClientBase extends BaseClient
{
}
