/*
 * Stand-in for the client's settings: the interface that a plug-in's settings extend.
 */
package net.runelite.client.config;

public interface Config
{
}
