package net.minecraft.entity;

/** Stand-in for Minecraft's entity. */
public class Entity {
}
