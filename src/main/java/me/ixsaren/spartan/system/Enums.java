package me.ixsaren.spartan.system;

public class Enums {

    // The kinds of hack a check looks for; its name is what the console line shows.
    public enum HackType {
        Flight
    }
}
