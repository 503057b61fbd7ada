/**
 * Created by ${author} on ${date}
 */
