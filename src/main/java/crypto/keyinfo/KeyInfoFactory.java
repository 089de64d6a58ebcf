/*
 * Turns an asymmetric key parameter object into a KeyInfoPair that holds an AlgorithmIdentifier
 * and the key's value. createKeyInfo tests the parameter against each supported type in a fixed
 * sequence of instanceof checks, and the first match decides both parts. The identifier is mostly
 * derived from the key's parameters through AlgorithmIdentifiers helpers. The value is the raw
 * encoding, the encoding wrapped in h0_2, or a structured value, depending on the type. No state
 * is kept between calls, and a parameter of no listed type ends in an IOException.
 */
package crypto.keyinfo;

import encodings.ParametricPrivateKeyInfo;
import encodings.KeyObjectIds;
import encodings.OctetStringValue;
import encodings.ObjectIdentifierParams;
import encodings.EcDomainParams;
import encodings.DsaSignatureValue;
import encodings.XmssPublicKeyValue;

import eddsa.EdDsaPrivateKeyParam;

import ec.EcPrivateKeyParam;

import xmss.XmssMtPrivateKeyParam;
import xmss.XmssPrivateKeyParam;

import dhpublic.DhPublicKeyParam;

import leveled.ByteComposer;
import leveled.IntegerPairEncoder;
import leveled.IntegerValueEncoder;

import params.AsymmetricKeyParameter;

import pkix.AlgorithmIdentifier;
import pkix.KeyInfoPair;

import sm2.SM2PublicKeyParam;

import java.io.IOException;

import org.bouncycastle.asn1.h0_2;
import org.bouncycastle.asn1.l0_2;

/**
 * Abstract and holding only a static method, so it works as a namespace and is never instantiated
 * directly.
 */
public abstract class KeyInfoFactory
{
    /**
     * Returns from the first branch whose type matches, so an object that is an instance of
     * several listed types is handled by the earliest of them; reordering the branches can change
     * the result for such objects.
     */
    public static KeyInfoPair createKeyInfo(
        AsymmetricKeyParameter keyParameter)
        throws IOException
    {
        if (keyParameter instanceof elgamalpublic.ElGamalPublicKeyParam)
        {
            elgamalpublic.ElGamalPublicKeyParam pubKey = (elgamalpublic.ElGamalPublicKeyParam)keyParameter;

            // A helper derives the ElGamal identifier, including its parameters, from the key's
            // parameters, and the public key data goes into the pair unchanged.
            AlgorithmIdentifier algId = AlgorithmIdentifiers.elGamalPublicAlgorithm(pubKey.getParameters());

            return new KeyInfoPair(algId, pubKey.getKeyData());
        }
        if (keyParameter instanceof DhPublicKeyParam)
        {
            DhPublicKeyParam pubKey = (DhPublicKeyParam)keyParameter;

            // The DH parameters become the identifier's parameter field after conversion by
            // dhParameterValue and wrapping in an OctetStringValue.
            AlgorithmIdentifier algId = new AlgorithmIdentifier(KeyObjectIds.dh,
                new OctetStringValue(AlgorithmIdentifiers.dhParameterValue(pubKey.getParameters())));

            return new KeyInfoPair(algId, pubKey.getKeyData());
        }
        if (keyParameter instanceof SM2PublicKeyParam)
        {
            SM2PublicKeyParam pubKey = (SM2PublicKeyParam)keyParameter;

            // SM2 gets an identifier carrying only the OID, with no parameters.
            AlgorithmIdentifier algId = new AlgorithmIdentifier(KeyObjectIds.sm2);

            return new KeyInfoPair(algId, pubKey.getKeyData());
        }
        if (keyParameter instanceof IntegerValueEncoder)
        {
            IntegerValueEncoder pubKey = (IntegerValueEncoder)keyParameter;

            // Writes the integer 1 followed by the key's value into one byte array, in that order.
            byte[] pubKeyBytes = ByteComposer.compose().writeInt(1).writeValue(pubKey).build();

            AlgorithmIdentifier algId = new AlgorithmIdentifier(oids.StandardObjectIds.leveledSignature);

            return new KeyInfoPair(algId, new h0_2(pubKeyBytes));
        }
        if (keyParameter instanceof IntegerPairEncoder)
        {
            IntegerPairEncoder pubKey = (IntegerPairEncoder)keyParameter;

            // Same layout as the branch above, but with the level count in front instead of 1: a
            // key with 3 levels gives bytes starting with the integer 3 and then the root key's
            // value.
            byte[] pubKeyBytes = ByteComposer.compose().writeInt(pubKey.getLevelCount()).writeValue(pubKey.getRootKey()).build();

            // Both leveled branches use the same leveledSignature identifier without parameters.
            AlgorithmIdentifier algId = new AlgorithmIdentifier(oids.StandardObjectIds.leveledSignature);

            return new KeyInfoPair(algId, new h0_2(pubKeyBytes));
        }
        if (keyParameter instanceof EcPrivateKeyParam)
        {
            EcPrivateKeyParam privKey = (EcPrivateKeyParam)keyParameter;
            // The EC encoding goes in as it stands; only the identifier depends on the key's
            // parameters.
            byte[] privateKeyBytes = privKey.getEncoded();

            AlgorithmIdentifier algId = new AlgorithmIdentifier(
                AlgorithmIdentifiers.ecOid(privKey.getParameters()));

            return new KeyInfoPair(algId, privateKeyBytes);
        }
        if (keyParameter instanceof elgamalprivate.ElGamalPrivateKeyParam)
        {
            elgamalprivate.ElGamalPrivateKeyParam privKey = (elgamalprivate.ElGamalPrivateKeyParam)keyParameter;

            byte[] privateKeyBytes = privKey.getEncoded();

            AlgorithmIdentifier algId = new AlgorithmIdentifier( AlgorithmIdentifiers.elGamalOid(privKey.getParameters()));

            return new KeyInfoPair(algId, privateKeyBytes);
        }
        if (keyParameter instanceof dhprivate.DhPrivateKeyParam)
        {
            dhprivate.DhPrivateKeyParam privKey = (dhprivate.DhPrivateKeyParam)keyParameter;

            byte[] privateKeyBytes = privKey.getEncoded();

            AlgorithmIdentifier algId = new AlgorithmIdentifier(AlgorithmIdentifiers.dhOid(privKey.getParameters()));

            return new KeyInfoPair(algId, privateKeyBytes);
        }
        if (keyParameter instanceof XmssPrivateKeyParam)
        {
            XmssPrivateKeyParam privKey = (XmssPrivateKeyParam)keyParameter;

            // Index and root are read once and used both for the length test and for the compact
            // value.
            byte[] idx = privKey.getIndex(), root = privKey.getRoot();

            byte[] privateKeyBytes = privKey.getEncoded();
            // Chooses an encoding by length. If the full encoding is no longer than index plus
            // root combined, the identifier carries height and tree digest, and the value holds
            // just index and root. Otherwise the whole encoding is wrapped in h0_2 under the
            // extended identifier. With a 4-byte index and a 32-byte root, a 36-byte encoding
            // takes the first path and a 100-byte one the second.
            if (privateKeyBytes.length <= (idx.length + root.length))
            {
                AlgorithmIdentifier algId = new AlgorithmIdentifier(KeyObjectIds.xmss,
                    new ObjectIdentifierParams(privKey.getParameters().getHeight(), AlgorithmIdentifiers.treeDigest(privKey.getDigest())));

                return new KeyInfoPair(algId, new XmssPublicKeyValue(idx, root));
            }
            else
            {
                AlgorithmIdentifier algId = new AlgorithmIdentifier(identifiers.ExtendedObjectIds.xmss);

                return new KeyInfoPair(algId, new h0_2(privateKeyBytes));
            }
        }
        if (keyParameter instanceof XmssMtPrivateKeyParam)
        {
            XmssMtPrivateKeyParam privKey = (XmssMtPrivateKeyParam)keyParameter;

            byte[] idx = privKey.getIndex(), root = privKey.getRoot();

            byte[] privateKeyBytes = privKey.getEncoded();
            // Same length test as the XMSS branch; on the compact path the identifier's parameters
            // also carry the layer count alongside height and tree digest.
            if (privateKeyBytes.length <= (idx.length + root.length))
            {
                AlgorithmIdentifier algId = new AlgorithmIdentifier(KeyObjectIds.xmssMt,
                    new EcDomainParams(privKey.getParameters().getHeight(), privKey.getParameters().getLayers(), AlgorithmIdentifiers.treeDigest(privKey.getDigest())));

                return new KeyInfoPair(algId, new DsaSignatureValue(privKey.getIndex(), privKey.getRoot()));
            }
            else
            {
                AlgorithmIdentifier algId = new AlgorithmIdentifier(identifiers.ExtendedObjectIds.xmssMt);

                return new KeyInfoPair(algId, new h0_2(privateKeyBytes));
            }
        }
        if (keyParameter instanceof parametric.ParametricKeyParam)
        {
            parametric.ParametricKeyParam privKey = (parametric.ParametricKeyParam)keyParameter;

            // Degree, weight, matrix and a digest derived from the parameters form a structured
            // private-key value; the identifier itself carries no parameters.
            ParametricPrivateKeyInfo spp = new ParametricPrivateKeyInfo(
                privKey.getDegree(), privKey.getWeight(), privKey.getMatrix(), AlgorithmIdentifiers.parametricDigest(privKey.getParameters()));

            AlgorithmIdentifier algId = new AlgorithmIdentifier(KeyObjectIds.parametric);

            return new KeyInfoPair(algId, spp);
        }
        if (keyParameter instanceof EdDsaPrivateKeyParam)
        {
            EdDsaPrivateKeyParam priv = (EdDsaPrivateKeyParam)keyParameter;

            byte[] privateKeyBytes = priv.getEncoded();

            AlgorithmIdentifier algId = new AlgorithmIdentifier(
                AlgorithmIdentifiers.edDsaOid(priv.getParameters()));

            return new KeyInfoPair(algId, new h0_2(privateKeyBytes));
        }
        if (keyParameter instanceof dstu.DstuPrivateKeyParam)
        {
            dstu.DstuPrivateKeyParam privKey = (dstu.DstuPrivateKeyParam)keyParameter;

            byte[] privateKeyBytes = privKey.getEncoded();

            AlgorithmIdentifier algId = new AlgorithmIdentifier(AlgorithmIdentifiers.dstuOid(privKey.getParameters()));

            // The encoding is wrapped twice, first in h0_2 and then in l0_2, while the other
            // wrapped branches use h0_2 alone.
            return new KeyInfoPair(algId, new l0_2(new h0_2(privateKeyBytes)));
        }
        if (keyParameter instanceof gost.GostPrivateKeyParam)
        {
            gost.GostPrivateKeyParam priv = (gost.GostPrivateKeyParam)keyParameter;

            byte[] privateKeyBytes = priv.getEncoded();

            AlgorithmIdentifier algId = new AlgorithmIdentifier(
                AlgorithmIdentifiers.gostOid(priv.getParameters()));

            return new KeyInfoPair(algId, new h0_2(privateKeyBytes));
        }
        if (keyParameter instanceof ecg.EcgPrivateKeyParam)
        {
            ecg.EcgPrivateKeyParam priv = (ecg.EcgPrivateKeyParam)keyParameter;

            byte[] privateKeyBytes = priv.getEncoded();

            AlgorithmIdentifier algId = new AlgorithmIdentifier(AlgorithmIdentifiers.ecgOid(priv.getParameters()));

            return new KeyInfoPair(algId, new h0_2(privateKeyBytes));
        }
        if (keyParameter instanceof ed.EdPrivateKeyParam)
        {
            ed.EdPrivateKeyParam privKey = (ed.EdPrivateKeyParam)keyParameter;

            // Takes the raw key bytes, which the value below prefixes with a parameter id.
            byte[] privateKeyBytes = privKey.getKeyBytes();

            AlgorithmIdentifier algId = new AlgorithmIdentifier(AlgorithmIdentifiers.edOid(privKey.getParameters()));

            // The value is one byte longer than the key. Byte 0 holds the parameter id, cut to its
            // low 8 bits by the cast, and the key bytes follow from index 1, so a 32-byte key
            // yields a 33-byte value.
            byte[] value = new byte[privateKeyBytes.length + 1];

            value[0] = (byte)privKey.getParameters().getId();
            System.arraycopy(privateKeyBytes, 0, value, 1, privateKeyBytes.length);

            return new KeyInfoPair(algId, value);
        }
        if (keyParameter instanceof sphincs.SphincsPrivateKeyParam)
        {
            sphincs.SphincsPrivateKeyParam privKey = (sphincs.SphincsPrivateKeyParam)keyParameter;

            // Sphincs keys, like the Kyber and Falcon keys below, pass their encoding unwrapped;
            // only the identifier helper differs.
            AlgorithmIdentifier algId = new AlgorithmIdentifier(AlgorithmIdentifiers.sphincsOid(privKey.getParameters()));

            return new KeyInfoPair(algId, privKey.getEncoded());
        }
        if (keyParameter instanceof dilithium.DilithiumPrivateKeyParam)
        {
            dilithium.DilithiumPrivateKeyParam privKey = (dilithium.DilithiumPrivateKeyParam)keyParameter;

            byte[] privateKeyBytes = privKey.getEncoded();

            AlgorithmIdentifier algId = new AlgorithmIdentifier(AlgorithmIdentifiers.dilithiumPrivateOid(privKey.getParameters()));

            return new KeyInfoPair(algId, new h0_2(privateKeyBytes));
        }
        // Public Dilithium keys get their identifier from dilithiumPublicOid, separate from the
        // private helper, but their encoding is wrapped in h0_2 the same way.
        if (keyParameter instanceof dilithium.DilithiumPublicKeyParam)
        {
            dilithium.DilithiumPublicKeyParam privKey = (dilithium.DilithiumPublicKeyParam)keyParameter;

            byte[] publicKeyBytes = privKey.getEncoded();

            AlgorithmIdentifier algId = new AlgorithmIdentifier(AlgorithmIdentifiers.dilithiumPublicOid(privKey.getParameters()));

            return new KeyInfoPair(algId, new h0_2(publicKeyBytes));
        }
        if (keyParameter instanceof kyberpublic.KyberPublicKeyParam)
        {
            kyberpublic.KyberPublicKeyParam pubKey = (kyberpublic.KyberPublicKeyParam)keyParameter;

            // Kyber public and private keys use separate identifier helpers, and neither wraps its
            // encoding.
            AlgorithmIdentifier algId = new AlgorithmIdentifier(AlgorithmIdentifiers.kyberPublicOid(pubKey.getParameters()));

            return new KeyInfoPair(algId, pubKey.getEncoded());
        }
        if (keyParameter instanceof kyberprivate.KyberPrivateKeyParam)
        {
            kyberprivate.KyberPrivateKeyParam privKey = (kyberprivate.KyberPrivateKeyParam)keyParameter;

            AlgorithmIdentifier algId = new AlgorithmIdentifier(AlgorithmIdentifiers.kyberPrivateOid(privKey.getParameters()));

            return new KeyInfoPair(algId, privKey.getEncoded());
        }
        if (keyParameter instanceof falcon.FalconPublicKeyParam)
        {
            falcon.FalconPublicKeyParam privKey = (falcon.FalconPublicKeyParam)keyParameter;

            byte[] publicKeyBytes = privKey.getEncoded();

            AlgorithmIdentifier algId = new AlgorithmIdentifier(AlgorithmIdentifiers.falconOid(privKey.getParameters()));

            return new KeyInfoPair(algId, publicKeyBytes);
        }
        if (keyParameter instanceof ntru.NtruPrivateKeyParam)
        {
            ntru.NtruPrivateKeyParam privKey = (ntru.NtruPrivateKeyParam)keyParameter;

            byte[] privateKeyBytes = privKey.getEncoded();

            AlgorithmIdentifier algId = new AlgorithmIdentifier(AlgorithmIdentifiers.ntruOid(privKey.getParameters()));

            return new KeyInfoPair(algId, privateKeyBytes);
        }
        if (keyParameter instanceof ed448.Ed448PrivateKeyParam)
        {
            ed448.Ed448PrivateKeyParam privKey = (ed448.Ed448PrivateKeyParam)keyParameter;

            byte[] privateKeyBytes = privKey.getEncoded();

            AlgorithmIdentifier algId = new AlgorithmIdentifier(
                AlgorithmIdentifiers.ed448Oid(privKey.getParameters()));

            return new KeyInfoPair(algId, new h0_2(privateKeyBytes));
        }
        else
        {
            // The else pairs only with the Ed448 test, but every earlier branch returns, so any
            // parameter that matches none of the listed types ends here.
            throw new IOException("key parameters not recognized");
        }
    }
}
