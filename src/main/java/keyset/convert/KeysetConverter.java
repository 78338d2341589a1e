/*
 * Converts a keyset message from the Tink proto classes into a KeysetProto by copying the primary
 * key id and, for each key entry, four fields into a new Key. Every setter call on a builder is
 * preceded by a call to o() on that same builder, and each Key is finished with m() before it is
 * added.
 */
package keyset.convert;

import com.google.crypto.tink.proto.KeyStatusType;
import com.google.crypto.tink.proto.OutputPrefixType;
import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;

import java.nio.charset.Charset;

import keyset.proto.KeysetProto;
import keyset.proto.KeysetProto.Key;

public final class KeysetConverter {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        Charset.forName("UTF-8");
    }

    public static KeysetProto toKeyset(com.google.crypto.tink.proto.a_2 keyset) {
        GeneratedMessageLite.a_2 protoKeyset = KeysetProto.newBuilder();

        int primaryKeyId = keyset.y();
        protoKeyset.o();
        KeysetProto.setPrimaryKeyId((KeysetProto) protoKeyset.c, primaryKeyId);

        // Only the type URL, status, output prefix type and key id are set on each Key; keys are
        // added in the order the source returns them.
        for(com.google.crypto.tink.proto.a_2.c_2 kt : keyset.x()) {
            GeneratedMessageLite.a_2 protoKey = KeysetProto.Key.newBuilder();

            String typeUrl = kt.x().y();
            protoKey.o();
            Key.setTypeUrl((Key) protoKey.c, typeUrl);
            KeyStatusType status = kt.A();
            protoKey.o();
            Key.setStatus((Key) protoKey.c, status);
            OutputPrefixType prefix = kt.z();
            protoKey.o();
            Key.setOutputPrefixType((Key) protoKey.c, prefix);
            int keyId = kt.y();
            protoKey.o();
            Key.setKeyId((Key) protoKey.c, keyId);

            Key protoKey2 = (Key) protoKey.m();
            protoKeyset.o();
            KeysetProto.addKey((KeysetProto) protoKeyset.c, protoKey2);
        }
        return (KeysetProto) protoKeyset.m();
    }
}
