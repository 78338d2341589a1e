package model;

/** Answer to register_user; callers only need it to arrive. */
public class RegisterUserResponse {
}
