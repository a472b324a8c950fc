/*
 * Stand-in back end (see BackendServer): eventmemberships — the signed-in user's memberships of
 * the events of an event collection, register and unregister, the participants of events and the
 * events of a user. Starts from data/eventmemberships.json ([{schemaId, eventId, userId, status}]);
 * the events themselves are the items of the collection (registrationType, isCanceled, beginAt,
 * endAt), the participants' profiles those of the userProfile collection of data/configuration.json.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;

public class EventMembershipsHandler extends BackendHandler {

    /**
     * Every membership, seeded from the data file; a status "none" is never stored.
     */
    private final List<JsonObject> memberships = new ArrayList<>();

    public EventMembershipsHandler(Backend backend) {
        super(backend);
        JsonElement seed = backend.readData("eventmemberships.json");
        if (seed != null) {
            for (JsonElement membership : seed.getAsJsonArray()) {
                memberships.add(membership.getAsJsonObject());
            }
        }
    }

    @Override
    public String getPrefix() {
        return "eventmemberships";
    }

    /**
     * GET {schemaId}: the user's memberships; POST / DELETE {schemaId}/{eventId}: register /
     * unregister; POST {schemaId}/participants [eventIds]: {"eventId": [profiles]};
     * GET {schemaId}/users/{userId}: ids of the events the user takes part in.
     */
    @Override
    protected synchronized void handle(Request request) throws IOException {
        int userId = request.userId();
        List<String> path = request.path;
        if (path.isEmpty()) {
            throw new HttpError(404, "Not found");
        }
        String schemaId = path.get(0);
        Backend.Collection events = backend.collection(schemaId);
        String action = request.method + " " + (path.size() == 1 ? "" : path.size() == 2 ? "id" : path.get(1));
        if (path.size() == 2 && path.get(1).equals("participants")) {
            action = request.method + " participants";
        }
        switch (action) {
            case "GET ": {
                JsonArray answer = new JsonArray();
                for (JsonObject membership : memberships) {
                    if (is(membership, schemaId, null, userId)) {
                        answer.add(membership);
                    }
                }
                request.send(200, answer);
                break;
            }
            case "POST id":
                request.send(200, register(events, schemaId, path.get(1), userId));
                break;
            case "DELETE id":
                request.send(200, unregister(schemaId, path.get(1), userId));
                break;
            case "POST participants": {
                JsonObject answer = new JsonObject();
                for (JsonElement eventId : request.bodyJson().getAsJsonArray()) {
                    answer.add(eventId.getAsString(), participants(schemaId, eventId.getAsString()));
                }
                request.send(200, answer);
                break;
            }
            case "GET users": {
                if (path.size() != 3) {
                    throw new HttpError(404, "Not found");
                }
                JsonArray answer = new JsonArray();
                for (JsonObject membership : memberships) {
                    if (is(membership, schemaId, null, Integer.parseInt(path.get(2))) && isParticipant(membership)) {
                        answer.add(membership.get("eventId"));
                    }
                }
                request.send(200, answer);
                break;
            }
            default:
                throw new HttpError(404, "Not found");
        }
    }

    /**
     * Open events confirm at once, events with registration too; closed ones wait for the
     * organiser (pending). Hidden events, events without registration, cancelled and finished ones
     * take no registration, nor does an existing membership.
     */
    private JsonObject register(Backend.Collection events, String schemaId, String eventId, int userId) {
        JsonObject event;
        synchronized (events) {
            event = events.get(eventId);
        }
        String type = event.has("registrationType") && !event.get("registrationType").isJsonNull()
                ? event.get("registrationType").getAsString() : "none";
        String status;
        switch (type) {
            case "open":
            case "openWithRegistration":
                status = "confirmed";
                break;
            case "closedWithRegistrations":
                status = "pending";
                break;
            default:
                throw new HttpError(403, "Registration is not possible");
        }
        if (flag(event, "isCanceled") || isFinished(event)) {
            throw new HttpError(403, "The event is over");
        }
        if (find(schemaId, eventId, userId) != null) {
            throw new HttpError(409, "Already registered");
        }
        JsonObject membership = membership(schemaId, eventId, userId, status);
        memberships.add(membership);
        return membership;
    }

    /**
     * Only a confirmed or pending membership can be cancelled; the answer has status none.
     */
    private JsonObject unregister(String schemaId, String eventId, int userId) {
        JsonObject membership = find(schemaId, eventId, userId);
        if (membership == null) {
            throw new HttpError(404, "Not registered");
        }
        String status = membership.get("status").getAsString();
        if (!status.equals("confirmed") && !status.equals("pending")) {
            throw new HttpError(403, "The membership cannot be cancelled");
        }
        memberships.remove(membership);
        return membership(schemaId, eventId, userId, "none");
    }

    /**
     * Profiles of the users whose membership is confirmed or mandatory.
     */
    private JsonArray participants(String schemaId, String eventId) {
        JsonArray answer = new JsonArray();
        Backend.Collection profiles = backend.collection(profilesCollection());
        for (JsonObject membership : memberships) {
            if (is(membership, schemaId, eventId, null) && isParticipant(membership)) {
                synchronized (profiles) {
                    for (JsonObject profile : profiles.items.values()) {
                        if (profile.has("userId") && profile.get("userId").getAsInt() == membership.get("userId").getAsInt()) {
                            answer.add(profile);
                        }
                    }
                }
            }
        }
        return answer;
    }

    private String profilesCollection() {
        for (JsonElement settings : backend.readData("configuration.json").getAsJsonObject().getAsJsonArray("dataSettings")) {
            JsonObject collection = settings.getAsJsonObject();
            if ("userProfile".equals(collection.get("collectionType").getAsString())) {
                return collection.get("collectionName").getAsString();
            }
        }
        throw new HttpError(404, "No profiles collection");
    }

    private JsonObject find(String schemaId, String eventId, int userId) {
        for (JsonObject membership : memberships) {
            if (is(membership, schemaId, eventId, userId)) {
                return membership;
            }
        }
        return null;
    }

    private static boolean is(JsonObject membership, String schemaId, String eventId, Integer userId) {
        return membership.get("schemaId").getAsString().equals(schemaId)
                && (eventId == null || membership.get("eventId").getAsString().equals(eventId))
                && (userId == null || membership.get("userId").getAsInt() == userId);
    }

    private static boolean isParticipant(JsonObject membership) {
        String status = membership.get("status").getAsString();
        return status.equals("confirmed") || status.equals("mandatory");
    }

    private static boolean flag(JsonObject item, String field) {
        return item.has(field) && !item.get(field).isJsonNull() && item.get(field).getAsBoolean();
    }

    /**
     * Ended, or without an end and begun before today (UTC).
     */
    private static boolean isFinished(JsonObject event) {
        OffsetDateTime now = OffsetDateTime.now(java.time.ZoneOffset.UTC);
        if (event.has("endAt") && !event.get("endAt").isJsonNull()) {
            return Query.date(event.get("endAt").getAsString()).isBefore(now);
        }
        return event.has("beginAt") && !event.get("beginAt").isJsonNull()
                && Query.date(event.get("beginAt").getAsString()).toLocalDate().isBefore(now.toLocalDate());
    }

    private JsonObject membership(String schemaId, String eventId, int userId, String status) {
        JsonObject membership = new JsonObject();
        membership.addProperty("schemaId", schemaId);
        membership.addProperty("eventId", eventId);
        membership.addProperty("userId", userId);
        membership.addProperty("status", status);
        membership.addProperty("updatedAt", backend.stamp());
        return membership;
    }
}
